/*
 * Shows one list that joins the signed-in attendee's meeting invitations with the responses to
 * meetings that attendee owns, and opens a matching screen when a row is tapped. initData fills
 * the component and DAO fields before calling super.initData. The loader pulls its rows from
 * getLoaderContents, which runs both queries and chains them in a MergeCursor. onLoaderFinish then
 * installs the helper's adapter and the click listener. Refreshing goes through the host activity,
 * cast to ObservableSubject in onAttach: onStart and a pull send a refresh request, and observer
 * message 4 stops the spinner and reloads when its payload is true.
 */
package com.dralatix.conference.quickmeetings.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.MeetingInvitationsAndResponseWidgetCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MeetingInvitationsAndResponsesListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * The bundle is attached as the fragment arguments as given; this class reads no arguments
     * itself.
     */
    public static MeetingInvitationsAndResponsesListFragment newInstance(Bundle bundle) {
        MeetingInvitationsAndResponsesListFragment fragment = new MeetingInvitationsAndResponsesListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement ObservableSubject; onRefresh
        // sends its refresh requests through this reference.
        mObserverable = (ObservableSubject) activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The component is looked up by its key and cast, and both DAOs are taken from it before
        // super.initData runs; getLoaderHelper, createListAdapter and getLoaderContents all read
        // these fields.
        mQuickMeetingsComp = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        mMeetingDAO = mQuickMeetingsComp.getMeetingDAO();
        mMeetingLinksDAO = mQuickMeetingsComp.getAttendeeMeetingsLinkDAO();
        super.initData(savedInstanceState);
        if(mCursor != null){
            mCursor.close();
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start asks for a refresh, so coming back to the fragment syncs when online or
        // shows the offline toast when not.
        onRefresh();
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // This list has no search, so the layout's search header is hidden.
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // This fragment is registered in both listener roles it implements: the layout's pull
        // gesture and the activity-driven spinner state.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void setListViewAdapter(QMCursorBaseAdapter2 adapter) {
        super.setListViewAdapter(adapter);
        // Section headers scroll away with their rows instead of pinning to the top.
        mListView.setAreHeadersSticky(false);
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
    protected ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return mQuickMeetingsComp.getLoaderHelper();
    }

    @Override
    protected void onLoaderFinish(Cursor data) {
        // The adapter comes from the component's shared loader helper rather than from data. The
        // component's placeholder resources and the localized empty-meetings title are passed
        // along with it.
        setListAdapter(mLoaderHelper.getAdapter(), mQuickMeetingsComp.getPlaceholderResourceId(), mQuickMeetingsComp.getInvitesPlaceholderDrawable(mContext), mQuickMeetingsComp.getListTitle(mContext), localer.getString(L.LABEL_EMPTY_QUICKMEETINGS_TITLE));
        // The click listener is set again on every finished load.
        mListView.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    public Cursor getLoaderContents() {
        // The previous pair stays open while the list still shows it: the loader closes the
        // previous merge cursor, and with it the pair, once the new one is delivered. Two loads can
        // run at once (a refresh restarts the loader), so each merges and returns its own pair.
        Cursor invites = mMeetingInvitesCursor = mMeetingDAO.getMeetingInvitesForAttendee(qmQuickEvent.getQMUserManager().getUserAttendeeId());
        // Both queries use the same signed-in attendee id. The first treats that id as an invitee,
        // the second as the meeting owner.
        Cursor responses = mMeetingInviteResponsesCursor = mMeetingDAO.getMeetingInviteResponseForOwnerAttendee(qmQuickEvent.getQMUserManager().getUserAttendeeId());
        // MergeCursor concatenates in array order. With 3 invitations and 2 responses, positions 0
        // to 2 read from invites and 3 to 4 from responses.
        Cursor merged = mMergeCursor = new MergeCursor(new Cursor[] { invites, responses });
        return merged;
    }

    @Override
    protected QMCursorBaseAdapter2 createListAdapter(Cursor cursor) {
        // The adapter gets both DAOs along with the cursor, style sheet and quick event.
        return new MeetingInvitationsAndResponseWidgetCursorAdapter(mContext, cursor, qmQuickEvent, styleSheet, mMeetingDAO, mMeetingLinksDAO);
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position is kept in the base-class field before navigating away.
                mListPositionToRemember = position;
                Object selectedObject = mListView.getItemAtPosition(position);
                Bundle b = new Bundle();
                b.putLong("ID", id);
                QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
                // Rows whose item is not a QMMeeting do nothing when tapped.
                if (QMMeeting.class.isInstance(selectedObject)) {
                    QMMeeting meeting = (QMMeeting) selectedObject;
                    String mId = meeting.getAttendeeId();
                    // the owner opens the meeting details, invitees open the response screen
                    Intent meetingIntent = mId.equals(qmQuickEvent.getQMUserManager().getUserAttendeeId()) ?
                            meetingComp.getMeetingOwnerDetailIntent(mContext, null) :
                            meetingComp.getMeetingResponseIntent(mContext, null);
                    // The adapter row id travels under the "ID" extra to whichever screen was
                    // chosen.
                    meetingIntent.putExtra("ID", id);
                    startActivity(meetingIntent);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Only the cursors from the most recent load are referenced here. Each is closed if set,
        // before the base teardown.
        if(mMeetingInviteResponsesCursor != null) {
            mMeetingInviteResponsesCursor.close();
        }
        if(mMeetingInvitesCursor != null) {
            mMeetingInvitesCursor.close();
        }
        if(mMergeCursor != null) {
            mMergeCursor.close();
        }
        super.onDestroy();
    }

    @Override
    protected boolean handleObserverMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            // obj must be a Boolean; a null obj would throw NullPointerException on unboxing. The
            // spinner is stopped in every case, but the list reloads only when obj is true.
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
    public void onRefresh() {
        // Online, the host notifies its observers with REFRESH_RPC and the spinner is not reset
        // here; handleObserverMessage resets it on message 4. Offline, a toast is shown and the
        // spinner is reset at once.
        if(ActivityUtility.isOnline(mContext)) {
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
    protected Loader<Cursor> createLoader(int i, Bundle bundle, Handler handler) {
        // The loader gets this fragment as its content source together with the handler passed in.
        return new ActiveRecordCursorLoader(getContext(), qmContext, this, handler);
    }

    protected QMSwipeRefreshLayout mSwipeRefreshLayout;
    private AttendeeMeetingsLinkDAO mMeetingLinksDAO;
    private MeetingDAO mMeetingDAO;
    private QMQuickMeetingsComponent mQuickMeetingsComp;
    /**
     * These hold the cursors from the latest getLoaderContents call; onDestroy uses them to close
     * that call's cursors.
     */
    private Cursor mMeetingInviteResponsesCursor;
    private Cursor mMeetingInvitesCursor;
    private MergeCursor mMergeCursor;

}
