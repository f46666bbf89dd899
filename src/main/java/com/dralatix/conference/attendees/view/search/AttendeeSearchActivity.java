/*
 * Shows a searchable list of attendees and opens an attendee's detail screen when a result is
 * tapped. It builds a cursor adapter from the attendees component's DAO, sets the search hint, and
 * re-runs the adapter's filter on resume so the results match the query still in the search view.
 */
package com.dralatix.conference.attendees.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.quickstart.localization.L;

public class AttendeeSearchActivity extends SearchActivity {

	@Override
	protected void onResume() {
		super.onResume();

		/**Re-apply the filter for the current query*/
		String enteredText = mSearchView.getQuery().toString();
		// An empty query skips filtering, so the adapter keeps whatever rows it already had.
		if(!TextUtils.isEmpty(enteredText)){
			mCurrentAdapter.getFilter().filter(enteredText);
		}
	}

	@Override
	public void setupAdapters()
	{
		QMAttendeesComponent qmAttendeesComponent = qmQuickEvent.getQuickEventComponent().getAttendeesComponent();
		AttendeeDAO attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
		// The adapter starts with no cursor; rows only appear once the filter runs a query against
		// the attendee DAO.
		mCurrentAdapter = new AttendeesWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, attendeeDAO);
	}

	@Override
	public void setupActionItems()
	{
		String searchHint = localer.getString(L.LABEL_SEARCH);
		mSearchView.setQueryHint(searchHint);
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener()
	{
		return new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The detail intent is built without a data object, so the selected row is
				// identified only by the id placed under the "ID" key below.
				Intent intent = qmComponent.getDetailIntent(AttendeeSearchActivity.this, null);
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
	}

	@Override
	public String[] getAnalyticsParams(){
		String[] params = new String[] { "Attendee" };
		return params;
	}
}
