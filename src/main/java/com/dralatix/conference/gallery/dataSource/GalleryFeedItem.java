/*
 * Presents one photo as a gallery activity-feed entry. The constructor loads the photo's owner
 * through the attendee DAO, and the attendee getters read from that record until tearDown
 * invalidates it. The photo's modified value drives both the feed priority and the displayed time
 * and date. A click resolves the photo's gallery, opens the gallery detail screen with the gallery
 * and photo row ids, reports analytics and invalidates the gallery record.
 */
package com.dralatix.conference.gallery.dataSource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;

public class GalleryFeedItem<T extends QMPhoto> extends FeedItem<T> {

    public static final int TYPE = 3;

    private AttendeeDAO mAttendeeDAO;
    private QMAttendee photoOwner;

    /**
     * The owner is loaded once per item from the photo's attendee id and kept for the item's
     * lifetime; isAttendeeExists reports whether that lookup found a record.
     */
    public GalleryFeedItem(Context context, QMQuickEvent qmQuickEvent, AttendeeDAO attendeeDAO, T item) {
        super(context, qmQuickEvent, item);
        this.mAttendeeDAO = attendeeDAO;
        photoOwner = mAttendeeDAO.init(this.mItem.getAttendeeId());
    }

    @Override
    protected long calculatePriorityBasedOnDisplayTime() {
        // Priority uses the same modified value that the time and date strings format.
        return this.mItem.getModified();
    }

    @Override
    public String getTimeDisplayValue() {
        return DateTimeExtensions.formatTime(context, mItem.getModified(), "H:mm");
    }

    @Override
    public String getDateDisplayValue() {
        return DateTimeExtensions.formatTime(context, mItem.getModified(), "yyyy-MM-dd");
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.GALLERY;
    }

    @Override
    public void onItemClick(Context context) {

        QMGalleryComponent qpComponent = getGalleryComponent();
        GalleryDAO galleryDAO = qpComponent.getGalleryDAO();
        // The gallery is looked up by the photo's galleryId; its row id goes under ID and the
        // photo's row id goes under PHOTO_RECORD_ID.
        QMGallery gallery = galleryDAO.init(this.mItem.getGalleryId());

        Bundle bundle = new Bundle();
        bundle.putLong("ID", gallery.getId());
        bundle.putLong(QMBundleKeys.PHOTO_RECORD_ID, this.getId());

        // The fragment replaces the current content only when the component supplies one and the
        // context is a FragmentActivity; otherwise the detail intent starts a new activity.
        Fragment fragment = qpComponent.getDetailFragment(context, null);
        // The bundle is attached on both the fragment and the intent path.
        if (fragment != null && context instanceof FragmentActivity) {
            fragment.setArguments(bundle);
            ActivityUtility.setActivityFragmentContent( (FragmentActivity) context, fragment, false);
        } else {
            Intent intent = qpComponent.getDetailIntent(context, null);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        // Analytics are reported with the photo's object id, after which the gallery record loaded
        // for this click is invalidated.
        reportV2Analytics(qpComponent.getAnalyticComponentType(), mItem.getObjectId());

        gallery.invalidate();
    }

    public QMGalleryComponent getGalleryComponent(){
        return (QMGalleryComponent) mQMQuickEvent.getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
    }

    @Override
    public void tearDown() {
        super.tearDown();
        // Releases the owner record loaded in the constructor, which every attendee getter reads
        // from.
        photoOwner.invalidate();
    }

    public long getId(){
        return mItem.getId();
    }

    public String getTitle(){
        return mItem.getComment();
    }

    public String getImageUrl(){
        // Picks the first non-empty URL in the order large, medium, small; a photo with only a
        // small URL returns that one, and a photo with none returns an empty string.
        return !TextUtils.isEmpty(mItem.getLargeImageUrl())? mItem.getLargeImageUrl() :
               !TextUtils.isEmpty(mItem.getMediumImageUrl())? mItem.getMediumImageUrl() :
               !TextUtils.isEmpty(mItem.getSmallImageUrl())? mItem.getSmallImageUrl() : "";
    }

    public boolean isAttendeeExists(){
        return photoOwner.exists();
    }


    public String getAttendeePhotoUrl(){
        return photoOwner.getAttendeePhotoUrl();
    }

    public CharSequence getAttendeeName(){
        return photoOwner.getFullNameLastNameBold();
    }

    public String getAttendeeFirstName(){
        return photoOwner.getFirstName();
    }

    public String getAttendeeInitials(){
        return photoOwner.getInitials();
    }

    public boolean getAttendeePublish(){
        return photoOwner.getPublish();
    }

    public String getAttendeeId(){
        return mItem.getAttendeeId();
    }
}
