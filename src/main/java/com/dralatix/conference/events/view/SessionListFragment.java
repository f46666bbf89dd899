/*
 * Cursor-backed session list with a calendar strip header. initData stores the track filter from
 * the arguments on the events component before the base class initialises. initUI installs the
 * strip and a callback that moves the list to the next event. Each loaded cursor goes to the
 * strip, which is shown only when no search is active. A paused scroll position is reapplied only
 * on the first adapter set after resuming. The fragment also listens on the event bus for changes
 * made to my schedule, and on destroy it closes every sub-session cursor.
 */
package com.dralatix.conference.events.view;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.squareup.otto.Subscribe;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SessionListFragment extends QMStandardListFragment<EventsWidgetCursorAdapter, Cursor> {

    private final ScheduleCalendarStripProvider mCalendarStrip = new ScheduleCalendarStripProvider();

    private Parcelable mState;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // check to see if this list was started with a filter
        if (qmComponent instanceof QMEventsComponent) {
            QMEventsComponent qmEventsComponent = (QMEventsComponent) qmComponent;

            Bundle extras = getArguments();
            // With a track id the list is filtered by it; otherwise the id is set to empty,
            // replacing any track id already stored on the component.
            if (extras != null && extras.containsKey(QMBundleKeys.EVENT_TRACKS_TRACK_ID)) {
                // the string value of the track id
                String trackId = extras.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
                qmEventsComponent.setTracksId(trackId);
            } else {
                qmEventsComponent.setTracksId("");
            }
        }
        super.initData(savedInstanceState);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        // Must follow super.initUI, which provides the view and list view that setup uses.
        mCalendarStrip.setup(mContext, qmQuickEvent, mLayoutInflater, (ViewGroup) mView, mListView);

        mCalendarStrip.setOnLoadedCallback(new ScheduleCalendarStripProvider.Callback() {
            @Override
            public EventDAO.ListItemDate scrollToCurrentOrNextItem(Cursor cursor) {
                // Asks the component for the next item in the cursor; if there is one, the list is
                // centred on its id and moved there, and the item is returned so the strip can
                // show its date.
                EventDAO.ListItemDate item =
                        ((QMEventsComponent) qmComponent).getNextEventListItem(mContext, cursor);
                if (item != null) {
                    centerListViewItemId(item.id);
                    goToListViewPosition(false);
                }
                return item;
            }
        });
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        // The scroll state is captured here, and the strip's save clears its flag so that the next
        // restore() returns false.
        mState = mListView.onSaveInstanceState();
        mCalendarStrip.save();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static call, so cursors opened by every sub-session widget are closed, not only those
        // belonging to this list.
        QMSubSessionWidget.recycle();
    }

    @Override
    protected void setListViewAdapter(EventsWidgetCursorAdapter adapter) {
        super.setListViewAdapter(adapter);

        // The saved state is applied only when restore() returns false, which is the first adapter
        // set after a pause; later sets in the same cycle skip it.
        if (mState != null && !mCalendarStrip.restore())
            mListView.onRestoreInstanceState(mState);
    }

    @Override
    public void onSearchUpdate(String searchStr) {
        super.onSearchUpdate(searchStr);
        mCalendarStrip.setHeaderVisibility(!mSearchHelper.isSearching());
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        super.onLoaderFinish(data);
        // The strip treats the data as visible only when no search is running.
        mCalendarStrip.setData(data, !mSearchHelper.isSearching());
    }

    @Subscribe
    public void onMyScheduleCallback(MyScheduleChangeFromListEvent event) {
        // Bus events are not assumed to arrive on the UI thread, so the list state work is posted
        // there; the save is followed at once by a restore, which reapplies the current scroll
        // position.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mState = mListView.onSaveInstanceState();
                mListView.onRestoreInstanceState(mState);
            }
        });
    }

    @Override
    public void onBeforeReplaced() {
        setListPositions();
    }

}
