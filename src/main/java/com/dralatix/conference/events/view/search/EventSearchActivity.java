/*
 * Search screen for events. It lists results through an EventsWidgetCursorAdapter built from the
 * events component's DAO and a track id taken from the launch intent. On resume it runs the filter
 * again for whatever query is still in the search view. Tapping a result starts the component's
 * detail intent with the row id under "ID".
 */
package com.dralatix.conference.events.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.quickstart.localization.L;

public class EventSearchActivity extends SearchActivity {
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs the filter again so the results still match the query after the screen comes back
        // to the foreground; an empty query skips filtering.
        String enteredText = mSearchView.getQuery().toString();
        if(!TextUtils.isEmpty(enteredText)){
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

    @Override
    public void setupAdapters() {
        QMEventsComponent eventsComponent = (QMEventsComponent) qmComponent;
        EventDAO eventDAO = null;

        // When qmComponent is not an events component instance (null), the adapter is built with a
        // null DAO.
        if (eventsComponent != null) {
            eventDAO = eventsComponent.getEventDAO();
        }
        // Stays "" without extras. With extras but no track key, getString returns null, and that
        // is what setTrackId receives.
        String trackId = "";
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            trackId = extras.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
        }
        mCurrentAdapter = new EventsWidgetCursorAdapter(this, null, getQMQuickEvent(), getStyleSheet(),
                eventDAO, QMEventWidget.EventWidgetViewType.LIST, false, false);
        ((EventsWidgetCursorAdapter)mCurrentAdapter).setTrackId(trackId);
    }

    @Override
    public void setupActionItems() {
        String nameHint = localer.getString(L.LABEL_SEARCH);
        mSearchView.setQueryHint(nameHint);
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id passed in is the adapter's row id for the tapped item.
                Intent intent = qmComponent.getDetailIntent(EventSearchActivity.this, null);
                intent.putExtra("ID", id);
                startActivity(intent);
            }
        };
    }
}
