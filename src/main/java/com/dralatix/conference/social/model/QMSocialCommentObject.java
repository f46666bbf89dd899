/*
 * Holds one social comment as string fields, each starting as an empty string rather than null,
 * with plain getters and setters. The static formatComment swaps an empty or removed comment for a
 * localized placeholder label, so callers can display any stored comment text directly.
 */
package com.dralatix.conference.social.model;

import android.text.TextUtils;

import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class QMSocialCommentObject extends QMObject {
	
	private QMSocialNetworkHelper.SocialAction action;

	public static final String COMMENT_ATTENDEE_ID = "attendeeId";
	public static final String COMMENT_OBJECT_ID = "id";
	public static final String COMMENT_CREATE_TIME = "time";
	public static final String COMMENT = "comment";
	public static final String LAST_MOD_TIME = "lastModTime";
	/**
	 * Sentinel text that formatComment treats the same as an empty comment.
	 */
	public static final String EMPTY_COMMENT = "<-~!*empty*!~->";
	
	//set all default values to empty
	private String id = "";
	private String comment = "";
	private String attendeeId = "";
	private String commentCreatedTime = "";
	private String lastModTime = "";
	private String targetComponent = "";
	private String targetId = "";
	
	public String getStringId(){
		return id;
	}
	
	public String getComment() {
		return comment;
	}

	public String getAttendeeId() {
		return attendeeId;
	}

	public String getCommentCreatedTime() {
		return commentCreatedTime;
	}

	public String getLastModTime() {
		return lastModTime;
	}
	
	public String getTargetId() {
		return targetId;
	}
	
	public String getTargetComponent() {
		return targetComponent;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
		// The only setter here that calls notifyChange, so only comment edits notify observers.
		notifyChange();
	}

	public void setAttendeeId(String attendeeId) {
		this.attendeeId = attendeeId;
	}

	public void setCommentCreatedTime(String time) {
		this.commentCreatedTime = time;
	}
	
	public void setLastModTime(String lastModTime) {
		this.lastModTime = lastModTime;
	}
	
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	
	public void setTargetComponent(String targetComponent) {
		this.targetComponent = targetComponent;
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public String getDbName() {
		return null;
	}
	
	public QMSocialNetworkHelper.SocialAction getAction(){
		return action;
	}

	public static String formatComment(Localer localer, String comment){
		// Example: null, "" or EMPTY_COMMENT each return the localer's LABEL_CONTENT_REMOVED
		// string. Any other text, such as "Nice talk", is returned unchanged.
		if(TextUtils.isEmpty(comment) || TextUtils.equals(comment, QMSocialCommentObject.EMPTY_COMMENT)){
			comment = localer.getString(L.LABEL_CONTENT_REMOVED);
		}
		return comment;
	}
}
