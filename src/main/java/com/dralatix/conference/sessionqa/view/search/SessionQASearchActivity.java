/*
 * Search screen for session Q&A entries: it builds a SessionQAWidgetCursorAdapter from the quick
 * event's stylesheet and the events component's event DAO, and it filters that adapter by the
 * query text. When the screen resumes with text still in the search view, the filter runs again.
 */
package com.dralatix.conference.sessionqa.view.search;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.SessionQAWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class SessionQASearchActivity extends SearchActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Text left in the search view from earlier is fed back into the filter, so the results
		// match the query that is still shown.
		String enteredText = mSearchView.getQuery().toString();
		// An empty or cleared query skips filtering, so the adapter keeps whatever it held before.
		if(!TextUtils.isEmpty(enteredText))
			mCurrentAdapter.getFilter().filter(enteredText);

	}

	@Override
	public void setupAdapters() {
		QMQuickEvent qpQuickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = qpQuickEvent.getStyleSheet();

		QMSessionQAComponent qaComponent = (QMSessionQAComponent) getQMComponentByKey(QMSessionQAComponent.getComponentKey());
		QMEventsComponent eventsComponent = (QMEventsComponent) getQMComponentByKey(QMEventsComponent.getComponentKey());
		mCurrentAdapter = new SessionQAWidgetCursorAdapter(
				this,
				null,
				qpQuickEvent,
				styleSheet,
                eventsComponent.getEventDAO()
        );
		// The Q&A component gets this activity's support fragment manager and uses it from here
		// on.
		qaComponent.setFragmentManager(getSupportFragmentManager());
	}

	@Override
	public void setupActionItems() {
		String searchHint = localer.getString(L.LABEL_SEARCH);
		mSearchView.setQueryHint(searchHint);
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		// Returns null, so this screen supplies no item click listener of its own.
		return null;
	}
}
