/*
 * Shows the attendee's schedule of events and meetings with a calendar strip, a pull-to-refresh
 * spinner and a reminder toggle in the options menu. initData hands the quick meetings component
 * to the base class as qmComponent before base setup. onLoaderFinish passes the loaded cursor to
 * the calendar strip with a callback that centers the list on the current or next item. onPause
 * saves the list scroll state and the strip state; the next adapter set restores them, and the
 * strip's own restore wins. Refresh requests go through the host activity as an ObservableSubject,
 * and observer message 4 stops the spinner and may reload.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.view.ScheduleCalendarStripProvider;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyScheduleAndMeetingsListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    public static MyScheduleAndMeetingsListFragment newInstance(Bundle bundle) {
        MyScheduleAndMeetingsListFragment fragment = new MyScheduleAndMeetingsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement ObservableSubject; onRefresh
        // relies on this reference.
        mObserverable = (ObservableSubject) activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mQuickMeetingsComp = (QMQuickMeetingsComponent) getQMQuickEvent().getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        // qmComponent is the base-class component field. It is set before super.initData so the
        // base setup sees the quick meetings component.
        qmComponent = mQuickMeetingsComp;
        super.initData(savedInstanceState);
        // The search header is hidden after base setup; setupBaseListFragment hides it as well.
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
    }

    @Override
    protected void setListViewAdapter(QMCursorBaseAdapter2 adapter) {
        super.setListViewAdapter(adapter);
        // Short-circuit order matters: the strip's restore runs only when saved state exists. The
        // saved list position is applied only when the strip reports that it did not restore. On a
        // first load mState is null, so neither happens.
        if (mState != null && !mCalendarStrip.restore()) {
            mListView.onRestoreInstanceState(mState);
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // The strip is set up after super.initUI and is given the root view as its container and
        // the list it scrolls.
        mCalendarStrip.setup(mContext, qmQuickEvent, mLayoutInflater, (ViewGroup) mView, mListView);
    }

    @Override
    public void onPause() {
        // The list state is captured on each pause, and setListViewAdapter replays it on the next
        // adapter set.
        mState = mListView.onSaveInstanceState();
        mCalendarStrip.save();
        super.onPause();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start asks for a refresh, as in a pull gesture.
        onRefresh();
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // This fragment is registered in both listener roles it implements.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void styleViews() {
        // Four style sheet colors become the refresh spinner's color cycle.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor());
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The component is reached through the quick event component here, not through
        // mQuickMeetingsComp. The reminder item is added at order 500 and always shown as an
        // action, but only when the reminder feature is active.
        QMQuickMeetingsComponent compQM = getQMQuickEvent().getQuickEventComponent().getQuickMeetingsComponent();
        if ( compQM.getReminderHelper().reminderFeatureIsActive() ) {
            MenuItem reminderItem = menu.add(Menu.NONE, R.id.localReminder, 500, localer.getString(L.BUTTON_LOCAL_REMINDER)).setIcon(R.drawable.icon_reminder);
            MenuItemCompat.setShowAsAction(reminderItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.localReminder:
                // setReminder toggles the setting and then invalidates the menu, so
                // onPrepareOptionsMenu redraws the icon.
                setReminder();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the reminder item is changed. Its icon shows on or off according to
        // getMenuItemIsVisible, which for this item means whether the reminder is enabled.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            final int itemId = item.getItemId();
            if (itemId == R.id.localReminder) {
                if (getMenuItemIsVisible(itemId)) {
                    item.setIcon(R.drawable.icon_reminder);
                } else {
                    item.setIcon(R.drawable.icon_reminder_off);
                }
            }
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int menuId) {
        boolean visible;
        switch (menuId) {
            // For the reminder item the value means enabled, not shown: the item stays in the menu
            // either way and only its icon changes.
            case R.id.localReminder:
                visible = isMyScheduleReminderEnabled();
                break;

            default:
                visible = super.getMenuItemIsVisible(menuId);
        }
        return visible;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mListPositionToRemember = position;
                Object selectedObject = mListView.getItemAtPosition(position);
                Bundle b = new Bundle();
                b.putLong("ID", id);

                // Rows are dispatched by their object type string. "Events" goes to the events
                // component when that component exists. "Meetings" loads the meeting by its
                // schedule object id and shows it through the quick meetings component. Other
                // types and items that are not QMMySchedule are ignored.
                if (QMMySchedule.class.isInstance(selectedObject)) {
                    QMMySchedule mySchedule = (QMMySchedule) selectedObject;
                    if ((mySchedule != null) && (mySchedule.getObjectType().equals("Events"))) {
                        QMComponent eventComp = qmQuickEvent.getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
                        if (eventComp != null) {
                            eventComp.showDetails(mContext, mySchedule);
                        }
                    } else if ((mySchedule != null) && (mySchedule.getObjectType().equals("Meetings"))) {
                        QMMeeting meeting = mQuickMeetingsComp.getMeetingDAO().init(mySchedule.getMyScheduleObjectId());
                        meeting.getAttendeeId();
                        QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
                        meetingComp.showDetails(mContext, meeting);
                        // The meeting record is invalidated once showDetails returns.
                        meeting.invalidate();

                    }
                }
            }
        };
    }

    @Override
    protected boolean handleObserverMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            // obj must be a Boolean, since null would throw on unboxing. The spinner is stopped in
            // every case, and the list reloads only when obj is true.
            case 4:
                onActivitySwipeReset();
                if ((Boolean) msg.obj) {
                    refresh();
                }
                break;
            default:
                handled = super.handleObserverMessage(msg);
                break;
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        // The base-class cursor is closed after base teardown. The null check covers a fragment
        // destroyed before any load delivered one.
        super.onDestroy();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onRefresh() {
        // Online, the host notifies observers with REFRESH_RPC and the spinner is left for message
        // 4 to reset. Offline, a toast is shown and the spinner is reset at once.
        if (ActivityUtility.isOnline(mContext)) {
            mObserverable.notifyObservers(MyScheduleAndMeetingsPagerFragment.REFRESH_RPC, null);
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle arg1, Handler handler) {
        // The loader gets this fragment as its content source together with the handler.
        return new ActiveRecordCursorLoader(mContext, qmContext, this, handler);
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        // The base class handles the data first, and only then does the strip receive the cursor.
        // The callback asks the component for the current or next schedule item. When one is
        // found, it centers the list on that item's id and calls goToListViewPosition with false.
        // Either way, the item or null is returned to the strip.
        super.onLoaderFinish(data);
        mCalendarStrip.setOnLoadedCallback(new ScheduleCalendarStripProvider.Callback() {
            @Override
            public EventDAO.ListItemDate scrollToCurrentOrNextItem(Cursor cursor) {
                EventDAO.ListItemDate currentOrNextItemId = mQuickMeetingsComp.getNextEventListItem(mContext, cursor);
                if (currentOrNextItemId != null) {
                    long id = currentOrNextItemId.id;
                    centerListViewItemId(id);
                    goToListViewPosition(false);
                }
                return currentOrNextItemId;
            }
        });
        // The second argument is true only while no search is active.
        mCalendarStrip.setData(data, !mSearchHelper.isSearching());
    }

    private void setReminder() {
        // The current state is read through the quick event component chain and written through
        // mQuickMeetingsComp. Enabled turns off and disabled turns on, with turnOnMyReminder given
        // null.
        boolean isActive = getQMQuickEvent().getQuickEventComponent().getQuickMeetingsComponent().isMyReminderEnabled();
        if (isActive) {
            mQuickMeetingsComp.turnOffMyReminder();
        } else {
            mQuickMeetingsComp.turnOnMyReminder(null);
        }
        invalidateOptionsMenu();
    }

    private boolean isMyScheduleReminderEnabled() {
        return mQuickMeetingsComp.isMyReminderEnabled();
    }

    protected QMSwipeRefreshLayout mSwipeRefreshLayout;
    private QMQuickMeetingsComponent mQuickMeetingsComp;

    /**
     * The saved list view state; it stays null until the first onPause.
     */
    private Parcelable mState;
    /**
     * The strip is final and created with the fragment, so its saved state lasts as long as this
     * fragment instance.
     */
    private final ScheduleCalendarStripProvider mCalendarStrip = new ScheduleCalendarStripProvider();

}
