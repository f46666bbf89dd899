/*
 * Declares the operations attendee screens use: wiring a message button to the messaging
 * component, producing a circular placeholder image, choosing which configured list items to show
 * for an attendee, and reading or writing attendee fields by list-item name. The same field names
 * connect parseAttendeeListItems, getAttendeeField and the setAttendeeField overloads.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.event.QMListItem;

import java.util.HashMap;

public interface AttendeeViewHelper {

	public void setMessageButtonOnClickListener(Context context, QMMessagingComponent qmMessagingComponent, View messageButtonView, QMAttendee attendee);
	/**
	 * The sizeDips value only affects the image when it is first created and exported under
	 * defaultImageArtifactName.
	 */
	public BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, int sizeDips, String defaultImageArtifactName);
	public BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, String defaultImageArtifactName);
	public HashMap<String, QMListItem> parseAttendeeListItems(QMAttendee attendee);
	public String getAttendeeField(QMAttendee attendee, String listItemName);
	boolean getListItemAttributeBooleanValue(QMListItem item,
			AttendeeDetailsAttribute attribute);
	public void setAttendeeField(String field, String value, QMAttendee attendee);
	public void setAttendeeField(String field, boolean value, QMAttendee attendee);


	
}
