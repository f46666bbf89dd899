/*
 * Search screen for attendees of one category. setupAdapters reads the category id from the
 * intent's "activeRecordObjectID" extra and falls back to an empty string. It then builds the
 * categorized adapter with the attendee and category DAOs of the attendee component registered in
 * the event.
 */
package com.dralatix.conference.attendees.category.view.search;

import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.CategorizedAttendeeWidgetCursorAdapter;
import com.dralatix.conference.attendees.category.QMCategorizedAttendeesComponent;
import com.dralatix.conference.attendees.view.search.AttendeeSearchActivity;

public class CategorizedAttendeeSearchActivity extends AttendeeSearchActivity {
	
	@Override
	public void setupAdapters(){
		String currentCategory = "";
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("activeRecordObjectID")) {
			currentCategory = b.getString("activeRecordObjectID");
		}
		// The cast throws ClassCastException if the component registered under the attendee key is
		// not a QMCategorizedAttendeesComponent.
		QMCategorizedAttendeesComponent component = (QMCategorizedAttendeesComponent)qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
		// The adapter starts with a null cursor.
		mCurrentAdapter = new CategorizedAttendeeWidgetCursorAdapter(
				this,
				null,
				qmQuickEvent,
				styleSheet,
				component.getQPAttendeeDAO(),
				component.getCategoryDAO(),
				currentCategory);
	}
}
