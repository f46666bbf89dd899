/*
 * Observable social status of one object: its id, like count, whether it is liked, and comment
 * count, plus a long timestamp used for expiry checks. The like and comment setters notify
 * data-binding listeners. Both constructors go through those setters, so a new object starts with
 * zero counts, not liked, and timestamp NEW_TIMESTAMP.
 */
package com.dralatix.conference.social.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.dralatix.utility.TextUtility;

public class QMSocialStatusObject extends BaseObservable {
    /**
     * Default timestamp for a new object. Being the lower marker, it counts as expired against
     * either marker.
     */
    public static final long NEW_TIMESTAMP = 0;
    public static final long MODIFIED_TIMESTAMP = 1;

    public static final String OBJECT_ID = "id";
    public static final String LIKE_STATUS = "status";
    public static final String LIKE_COUNT = "likesCount";
    public static final String COMMENT_COUNT = "commentsCount";

    private String objectId;
    private int likeCount;
    private Boolean likeStatus;
    private int commentCount;
    /**
     * Set only by the constructors and setTimeStamp; the like and comment setters leave it
     * unchanged.
     */
    private long timeStamp;

    public QMSocialStatusObject() {
        setObjectId("");
        setLikeCount(0);
        setLikeStatus(false);
        setCommentCount(0);

        timeStamp = NEW_TIMESTAMP;
    }

    public QMSocialStatusObject(String resourceId) {
        setObjectId(resourceId);
        setLikeCount(0);
        setLikeStatus(false);
        setCommentCount(0);

        timeStamp = NEW_TIMESTAMP;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String mObjectId) {
        objectId = mObjectId;
    }

    @Bindable
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int mLikeCount) {
        likeCount = mLikeCount;
        // binding id of likeCount
        notifyPropertyChanged(27);
    }

    @Bindable
    public boolean getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(Boolean mLikeStatus) {
        likeStatus = mLikeStatus;
        // binding id of likeStatus
        notifyPropertyChanged(28);
    }

    @Bindable
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int mCommentCount) {
        commentCount = mCommentCount;
        // binding id of commentCount
        notifyPropertyChanged(3);
    }

    // Timestamp

    public boolean isExpired(long timeStamp) {
        // The comparison is inclusive. A stored 0 is expired against 0 or 1, while a stored 1 is
        // expired against 1 but not against 0.
        return this.timeStamp <= timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getScaledCountInString(int count){
        // Delegates to TextUtility; the count passed in need not be one of this object's own
        // counts.
        return TextUtility.getScaledCountInString(count);
    }
    
}
