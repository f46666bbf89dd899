/*
 * Session list of the What's On Now screen. It joins the QMEventBus whenever its bus stops are
 * registered and leaves it when they are unregistered. On every My Schedule change made from a
 * list row, it captures the list view's saved state on the UI thread and applies it again. This
 * keeps the current scroll position.
 */
package com.dralatix.conference.whatsonnow.view;

import android.database.Cursor;
import android.os.Parcelable;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.squareup.otto.Subscribe;

/**
 * List of the What's On Now screen: the sessions on now, from the component's list provider
 * (WhatsOnNowStandardListFragmentImpl). Like the session list, it keeps its scroll position when a
 * row adds a session to or removes it from My Schedule.
 */
public class WhatsOnListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {

    private Parcelable mState;

    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        super.unregisterBusStops();
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMyScheduleCallback(MyScheduleChangeFromListEvent event) {
        // The event can come in off the main thread, and Android list views may only be touched on
        // the UI thread, so the work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mState = mListView.onSaveInstanceState();
                mListView.onRestoreInstanceState(mState);
            }
        });
    }
}
