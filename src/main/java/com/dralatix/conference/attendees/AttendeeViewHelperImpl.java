/*
 * Supports attendee views in three ways: it sets up an in-app message button, builds and caches a
 * circular default avatar, and filters the attendees component's general list items for display.
 * The button's listener asks the messaging component for a compose Intent addressed to the
 * attendee. Field names are resolved through AttendeeDetailsAttributeTitle.parse, which links
 * list-item names to attendee data in getAttendeeField and both setAttendeeField overloads. The
 * only state is the attendees component given to the constructor, and parseAttendeeListItems reads
 * its items.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AttendeeViewHelperImpl implements AttendeeViewHelper{
	
	private QMAttendeesComponent mAttendeesComponent;

	public AttendeeViewHelperImpl(QMAttendeesComponent qmAttendeesComponent) {
		mAttendeesComponent = qmAttendeesComponent;
	}
	
	public void setMessageButtonOnClickListener(Context context,
			QMMessagingComponent qapMessagingModel, View messageButtonView, QMAttendee qAttendee) {
		// If messaging is missing or not configured, the button is only hidden and no listener is
		// attached.
		if (qapMessagingModel != null && qapMessagingModel.isConfigured()){
			// The listener is attached before the attendee check, so a button that is disabled and
			// GONE still holds a listener.
			messageButtonView.setOnClickListener(getShowInAppMessageComposerOnClickListener(context, qapMessagingModel, qAttendee));
			if(qAttendee != null && qAttendee.getAllowMessage()){
				messageButtonView.setEnabled(true);
				messageButtonView.setVisibility(View.VISIBLE);
			}else{
				messageButtonView.setEnabled(false);
				messageButtonView.setVisibility(View.GONE);
			}		
		}
		else {
			messageButtonView.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener getShowInAppMessageComposerOnClickListener(final Context context, final QMMessagingComponent qapMessagingModel, final QMAttendee qAttendee) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View messageButton) {
				if (qapMessagingModel != null) {
					Intent messageIntent = qapMessagingModel.getMessageComposeIntentForRecipient(context, qAttendee);
					context.startActivity(messageIntent);
				}
			}
		};
	}
	
	public BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, int sizeDips, String defaultImageArtifactName) {
		// The pixel size is used only on a cache miss, so a cached image is returned unchanged
		// whatever sizeDips is.
		int sizePixels = (int) ActivityUtility.convertDipToPx(context, sizeDips);
		BitmapDrawable bitmapDrawable = BitmapDrawableUtility.getDrawableFromCacheDirector(context, defaultImageArtifactName);
		if(bitmapDrawable == null) {
			// Create a circular bitmap of default image.
			Bitmap unroundedDefaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_attendee_default);
			Bitmap defaultCircleBitMap = BitmapDrawableUtility.getCircleBitmap(unroundedDefaultImage, sizePixels);
			// The source bitmap is recycled once the circular copy exists, so it must not be
			// touched after this line.
			unroundedDefaultImage.recycle();
			// Export the circular bitmap to artifacts to always use circular default image.
			BitmapDrawableUtility.exportBitmapToCacheDirectory(context, qmContext, defaultCircleBitMap, defaultImageArtifactName);
			bitmapDrawable = new BitmapDrawable(context.getResources(), defaultCircleBitMap);
		}
		return bitmapDrawable;
	}

	public BitmapDrawable getAttendeePlaceholderImage(Context context, QMContext qmContext, String defaultImageArtifactName) {
		// Delegates with a fixed size of 157 dips.
		return getAttendeePlaceholderImage(context, qmContext, 157, defaultImageArtifactName);
	}
	
	public HashMap<String, QMListItem> parseAttendeeListItems(QMAttendee attendee) {
		ArrayList<QMListItem> componentItems = mAttendeesComponent.getComponentGeneralListItems();
		HashMap<String, QMListItem> visibleAndEditableListItems = new HashMap<String, QMListItem>();
		for(QMListItem listItem : componentItems) {
			// Each flag comes from the item's field named after the attribute's enum name and is
			// converted by TextUtility.parseString with false as its second argument.
			boolean listItemIsVisible = getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isVisible);
			boolean listItemIsEditable = getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);
			String name = listItem.getName();
			String value = getAttendeeField(attendee, name);
			// The publish item ignores visibility and value and is kept only when editable. Any
			// other item must be visible and either editable or already filled. For example, a
			// visible, non-editable item whose attendee value is "" is left out.
			if(AttendeeDetailsAttributeTitle.publish.name().equals(name)){
				if(listItemIsEditable) {
					// Items are keyed by name, so a later item with a duplicate name replaces the
					// earlier one.
					visibleAndEditableListItems.put(listItem.getName(), listItem);
				}
			} else {
				if(listItemIsVisible && (listItemIsEditable || !TextUtility.isEmpty(value))) {
					visibleAndEditableListItems.put(listItem.getName(), listItem);
				}
			}
		}
		return visibleAndEditableListItems;
	}
	
	public String getAttendeeField(QMAttendee attendee, String field) {
		String value = "";
		// An unrecognised field name, or null attendee data, gives an empty string rather than
		// null.
		AttendeeDetailsAttributeTitle detailAttribute = AttendeeDetailsAttributeTitle.parse(field);
		if (detailAttribute != null) {
			Object data = detailAttribute.getDataFrom(attendee);
			if(data!=null) value = data.toString();
		}
		return value;
	}
	public boolean getListItemAttributeBooleanValue(QMListItem listItem, AttendeeDetailsAttribute attribute) {
		return TextUtility.parseString(listItem.getField(attribute.name()), false);
	}
	
	public void setAttendeeField(String field, String value, QMAttendee attendee){
		// Field names that parse returns null for are ignored without any error.
		AttendeeDetailsAttributeTitle detailAttribute = AttendeeDetailsAttributeTitle.parse(field);
		if (detailAttribute != null){
			detailAttribute.setDataFor(attendee, value);
		}
	}
	
	/**
	 * This is the same lookup as the String overload, but the boolean value is passed straight to
	 * setDataFor.
	 */
	public void setAttendeeField(String field, boolean value, QMAttendee attendee){
		AttendeeDetailsAttributeTitle detailAttribute = AttendeeDetailsAttributeTitle.parse(field);
		if (detailAttribute != null){
			detailAttribute.setDataFor(attendee, value);
		}
	}



}
