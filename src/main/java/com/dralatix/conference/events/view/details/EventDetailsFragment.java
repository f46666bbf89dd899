/*
 * Shows one event's details and runs the actions on its options menu: adding it to or removing it
 * from the user's schedule, adding it to the device calendar, session check-in, and joining live
 * polls and discussion boards. initData loads the event from the "ID" argument and looks up the
 * sibling components. Each time invalidateOptionsMenu runs, the menu's visibility, icons and
 * titles are rebuilt from component configuration, the schedule state and the mIsConnectedToLumi
 * flag. Schedule changes and live-poll connections are asynchronous: they show the progress bar,
 * and their callbacks clear it and refresh the menu. When login is required, launchLogOn opens the
 * login screen and onActivityResult resumes the interrupted action, with mCheckInPendingLogin
 * choosing between check-in and the schedule toggle.
 */
package com.dralatix.conference.events.view.details;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.sdkui.messaging.LumiSdkDiscussionsListActivity;
import com.drabevan.sdkui.messaging.LumiSdkMessagingActivity;
import com.drabevan.sdkui.polling.LumiSdkPollActivity;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.liveinsights.lumi.QMLumiBundleGenerator;
import com.dralatix.conference.liveinsights.lumi.QMLumiDiscussionsCallbackListener;
import com.dralatix.conference.liveinsights.lumi.QMLumiPollCallbackListener;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.HtmlTagHandler;

public class EventDetailsFragment extends QMDetailsViewFragment 
    implements
        QMLumiPollCallbackListener,
        QMLumiDiscussionsCallbackListener,
        AlertDialogFragmentListener {

    /**
     * Dialog ids passed to QMAlertDialogFragment. onPositiveButtonClicked compares against
     * DIALOG_LEAVING_JOININ to tell the leave-session confirmation from the joined notice, so the
     * two values must stay distinct.
     */
    protected static final int DIALOG_JOINING_JOININ = 1035;
    protected static final int DIALOG_LEAVING_JOININ = 1036;
    /**
     * Request code for the login screen started by launchLogOn. onActivityResult resumes a pending
     * action only when the result carries this code together with RESULT_OK.
     */
    private static final int LOGIN_INTENT_CODE = 200;
    
    /**
     * Set in onResume from the events component. isCheckInButtonEnabled reads it whenever the menu
     * is prepared.
     */
    private EventDAO mEventDAO;

    private QMEventsComponent qmEventsComponent;
    private QMMyScheduleComponent qmMyScheduleComponent;
    private QMInteractiveMapsComponent qmInteractiveMapsComponent;
    private QMLiveInsightsComponent qmLiveInsightsComponent;
    private QMSessionCheckInComponent qmSessionCheckInComponent;
    
    /**
     * Kept from onCreateOptionsMenu so that joinInSession can disable the join item while a
     * connection attempt runs, and connected and disconnected can enable it again.
     */
    private MenuItem mJoinInButton;
    
    /**
     * Live-insight settings for this event. It stays null when the live insights component is not
     * configured, and onPositiveButtonClicked also sets it to null; while it is null the join item
     * is hidden and back presses are not intercepted.
     */
    private QMLiveInsight mLiveInsights;
    private BroadcastReceiver mSurveyCacheCallbackReceiver;
    
    /**
     * Set by connected and cleared by failedToConnect, disconnected and disconnectFromLumi;
     * onActivityResult also resyncs it from the component. It picks the join icon and decides
     * whether a tap on the join item connects or leaves.
     */
    private boolean mIsConnectedToLumi;
    /**
     * Marks a connection started for message boards rather than polls. connected reads it to
     * suppress the poll-joined dialog, and joinLumiDiscussionBoards ignores repeat calls while it
     * is set.
     */
    private boolean mConnectingToMessageBoards;
    /**
     * Records which action the login screen interrupted: true for check-in, false for the schedule
     * toggle. onActivityResult reads it and clears it.
     */
    private boolean mCheckInPendingLogin;
    /**
     * Session handed to connected. It is passed to QMLumiBundleGenerator when polls or message
     * boards are opened, and reset to null after a disconnect or a failed connection.
     */
    private Session mJoinedSession;
    

    /*
     * This only takes care of initiating the fragment.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle bundle = getArguments();    

        qmMyScheduleComponent = getQMQuickEvent().getQuickEventComponent().getMyScheduleComponent();
        qmInteractiveMapsComponent = getQMQuickEvent().getQuickEventComponent().getInteractiveMapsComponent();
        qmLiveInsightsComponent = getQMQuickEvent().getQuickEventComponent().getLiveInsightsComponent();
        qmSessionCheckInComponent = getQMQuickEvent().getQuickEventComponent().getSessionCheckInComponent();
        // The fragment's own component must be the events component, because the cast throws
        // ClassCastException for any other type.
        qmEventsComponent = ((QMEventsComponent) qmComponent);
    	 // The event's row id arrives in the arguments under "ID" and is loaded through the events
    	 // DAO.
    	 if(bundle != null) {
             long _id =  bundle.getLong("ID");
             EventDAO eventDAO = qmEventsComponent.getEventDAO();
             mDetailObject = eventDAO.init(_id);
         }
        // Live insights are fetched only for a configured component; otherwise mLiveInsights stays
        // null and every Lumi item is hidden.
        if(qmLiveInsightsComponent.isConfigured()) {
            mLiveInsights = qmLiveInsightsComponent.getLiveInsightsForEvent(mDetailObject.getObjectId());
        }
        // Exceptions from the helper lookup are only logged. The null check that follows turns a
        // missing helper into an IllegalArgumentException, so initData never returns without one.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e){
            QL.with(qmContext,this).e("Exception during onCreate()",e);
        }
        if(mDetailViewFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the "+ QMComponent.class.getSimpleName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop. Both go through the same cached
        // receiver instance, because unregisterReceiver must receive the instance that was
        // registered.
        registerBroadcastReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mEventDAO == null){
            mEventDAO = qmEventsComponent.getEventDAO();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceivers();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the Lumi session only if one is active, then invalidates the live-insight object
        // along with the fragment.
        if (mIsConnectedToLumi) {
            disconnectFromLumi();
        }
        
        if(mLiveInsights != null) {
            mLiveInsights.invalidate();
        }
    }
    
    protected void registerBroadcastReceivers() {
        IntentFilter filter = new IntentFilter(
                "com.dralatix.callback.SurveyCallbackReceiver");
        mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(),
                filter);
    }
    
    protected void unregisterBroadcastReceivers() {
        mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }
    
    /**
     * Creates the receiver on first use and returns that same instance on every later call. This
     * is what lets unregisterBroadcastReceivers match the earlier registration.
     */
    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
        if (mSurveyCacheCallbackReceiver == null) {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {
                
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The refresh is posted with a 500 ms delay. After it, the list adapter is
                    // notified and the survey-complete toast is shown. When there is no adapter,
                    // neither of these happens.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseAdapter adapter = (BaseAdapter) mLoaderHelper.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();

                                ActivityUtility.showSmartToastMessage(
                                        mContext,
                                        qmQuickEvent.getLocaler().getString(L.LABEL_SURVEY_COMPLETE));
                            }
                        }
                    }, 500);
                }
            };
        }
        return mSurveyCacheCallbackReceiver;
    }
    
    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_event_details, menu);
        updateOptionsMenuTitle(menu);
        // Only the join-in item is kept, since it is the only item enabled and disabled outside
        // the menu callbacks.
        mJoinInButton = menu.findItem(R.id.sessionDetailsLumi);
    }

    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
        boolean isEnabled = false;
        switch (itemId) {
            case R.id.sessionDetailsFavourite: {
                isEnabled = isMyScheduleButtonEnabled();
                break;
            } case R.id.sessionDetailsCheckIn: {
                isEnabled = isCheckInButtonEnabled();
                break;
            } case R.id.sessionDetailsLumi: {
                isEnabled = isJoinInButtonEnabled();
                break;
            } default: {
                isEnabled = super.getMenuItemIsVisible(itemId);
                break;
            }
        }
        return isEnabled;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs on every invalidateOptionsMenu. Visibility is set first; then the schedule and join
        // items get their icon and title from runtime state. Example: after a successful add, the
        // callback marks the event as scheduled and invalidates the menu, so this loop shows the
        // selected icon and the remove title.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int itemId = item.getItemId();
            item.setVisible(getMenuItemIsVisible(itemId));

            if(itemId == R.id.sessionDetailsFavourite && isMyScheduleButtonEnabled()) {
                if(qmEventsComponent.isEventInMySchedule(mDetailObject.getObjectId())) {
                    item.setIcon(R.drawable.button_favourite_selected);
                    String title = getQMQuickEvent().getLocaler().getString(L.BUTTON_REMOVE_SCHEDULE, qmMyScheduleComponent.getTitle());
                    item.setTitle(title);
                } else {
                    item.setIcon(R.drawable.button_favourite_unselected);
                    String title = getQMQuickEvent().getLocaler().getString(L.BUTTON_ADD_TO_MYSCHEDULE, qmMyScheduleComponent.getTitle());
                    item.setTitle(title);
                }
            } else if(itemId == R.id.sessionDetailsLumi && isJoinInButtonEnabled()){
                
                // Both branches set the same title; only the icon shows whether a session is
                // joined.
                if(mIsConnectedToLumi) {
                    item.setIcon(R.drawable.icon_livepoll_join_on);
                    String title = getQMQuickEvent().getLocaler().getString(L.LABEL_LUMI_BUTTON, qmLiveInsightsComponent.getTitle());
                    item.setTitle(title);
                } else {
                    item.setIcon(R.drawable.icon_livepoll_join);
                    String title = getQMQuickEvent().getLocaler().getString(L.LABEL_LUMI_BUTTON, qmLiveInsightsComponent.getTitle());
                    item.setTitle(title);
                }
            }
        }
    }
    
    
    public boolean isConnectedToLumi(){
        return mIsConnectedToLumi;
    }
    
    private boolean isMyScheduleButtonEnabled() {
        return qmMyScheduleComponent.isConfigured();
    }
    
    private boolean isCheckInButtonEnabled() {
        // Check-in needs both the event's check-in flag from the DAO and a configured check-in
        // component.
        return mEventDAO.isCheckInEnabled(((QMEvent) mDetailObject).getEventId()) && qmSessionCheckInComponent.isConfigured();
    }

    private boolean isJoinInButtonEnabled() {
        // Visible only when the component exists and mLiveInsights is non-null with its poll flag
        // set.
        return qmLiveInsightsComponent != null && isLumiPollEnabled(mLiveInsights);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.sessionDetailsFavourite: {
                addRemoveMyScheduleOnClickAction();
                break;
            } case R.id.sessionDetailsAddToCalendar: {
                addToCalendarOnly();
                break;
            } case R.id.sessionDetailsCheckIn: {
                checkInToSession();
                break;
            }  case R.id.sessionDetailsLumi: {
                joinInSession();
            }default: {
                // let the parent handle it
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }
    
    private void mapAttendeeSeating() {
        LandmarkDAO landmarkDAO = qmInteractiveMapsComponent.getLandmarkDAO();
        Cursor landmarkCursor = landmarkDAO.getLandmarkAssociatedWithAttendeeEvent(qmQuickEvent.getQMUserManager().getUserAttendeeId(), mDetailObject.getObjectId());
        String landmarkId = landmarkCursor.getString(0);
        if (landmarkCursor != null) {
            landmarkCursor.close();
        }
        
        QMLandmark landmark = landmarkDAO.init(landmarkId);
        if (landmark != null) {
            Intent mapIntent = qmInteractiveMapsComponent.launchMapWithLandmark(mContext, landmark);
            
            // Add this extra to add title
            MapDAO mapDAO = qmInteractiveMapsComponent.getMapDAO();
            if (mapDAO != null) {
                QMMap map = mapDAO.init(landmark.getMapId());
                String mapName = map.getName();
                mapIntent.putExtra("activity_title", mapName);
                map.invalidate();
            }

            mapIntent.putExtra("is_seating_map", true);
            landmark.invalidate();
            mContext.startActivity(mapIntent);
        }
    }
    
    protected void joinInSession() {
        // When offline, a tap only shows a toast. When online, the join item is disabled and the
        // tap toggles: it either starts joining polls, with the progress bar shown until connected
        // or failedToConnect arrives, or it leaves the joined session.
        if (!ActivityUtility.isOnline(mContext)) {
            ActivityUtility.showShortToastMessage(
                    mContext,
                    localer.getString(L.ALERT_NO_CONNECTION_MESSAGE));
       } else {
           mJoinInButton.setEnabled(false);
           if (!mIsConnectedToLumi) {
               setLoadingProgressBarVisible(true);
               qmLiveInsightsComponent.joinLumiPolls(mDetailObject.getObjectId(), getActivity(), this);
           } else {
               disconnectFromLumi();
           }
       }
   }
    
    protected void joinLumiDiscussionBoards() {
        // While a board connection is pending, repeat calls do nothing. If a session is already
        // joined, the board list opens directly without a new connection.
        if (!ActivityUtility.isOnline(mContext)) {
            ActivityUtility.showShortToastMessage(
                    mContext,
                    localer.getString(L.ALERT_NO_CONNECTION_MESSAGE));
       } else if (!mConnectingToMessageBoards) {
           if (!mIsConnectedToLumi) {
               setLoadingProgressBarVisible(true);
               mConnectingToMessageBoards = true;
               qmLiveInsightsComponent.joinLumiMessageBoards(mDetailObject.getObjectId(), getActivity(), this, this);
           } else {
               loadDiscussionBoardsList();
           }
       }
   }
    
    private void disconnectFromLumi() {
        // Leaves the session, clears the flag and redraws the menu, so onPrepareOptionsMenu shows
        // the unjoined icon.
        qmLiveInsightsComponent.leaveLumiSession();
        
        mIsConnectedToLumi = false;
        
        invalidateOptionsMenu();
    }
    
    private String getEventTime() {
        String startTime = DateTimeExtensions.formatTime(mContext, ((QMEvent) mDetailObject).getStartTime());
        String endTime = DateTimeExtensions.formatTime(mContext, ((QMEvent) mDetailObject).getEndTime());
        return startTime + " - " + endTime;
    }
    
    private void addToCalendarOnly(){
        // The description HTML is flattened to plain text through HtmlTagHandler. The start and
        // end times are each combined with the event date into Unix timestamps before the device
        // calendar entry is created, and an "add:tertiary" analytics event is reported afterwards.
        ActivityUtility.createCalendarEventOnDevice(mContext, getLocaler(), ((QMEvent) mDetailObject).getTitle(), Html.fromHtml(((QMEvent) mDetailObject).getDescription(), null, new HtmlTagHandler()).toString(), 
                DateTimeExtensions.convertToUnixTimestamp(mContext, ((QMEvent) mDetailObject).getStartTime(), ((QMEvent) mDetailObject).getEventDate()), 
                DateTimeExtensions.convertToUnixTimestamp(mContext, ((QMEvent) mDetailObject).getEndTime(), ((QMEvent) mDetailObject).getEventDate()), 
                ((QMEvent) mDetailObject).getLocation());
        reportAnalyticsWithName(QMEventsComponent.getComponentName(), "add:tertiary", getAnalyticsParams());
    }
    
    private void addRemoveMyScheduleOnClickAction() {
        // When login is needed, the toggle is deferred; onActivityResult runs
        // addRemoveToMySchedule after a successful login.
        if (!isLoginRequiredForMySchedule()) {
            addRemoveToMySchedule();
        }
    }

    protected boolean isLoginRequiredForMySchedule() {
        boolean loginRequired = false;
        // Clearing mCheckInPendingLogin here makes the login result resume the schedule toggle
        // rather than check-in.
        if (qmMyScheduleComponent.isLoginRequired() && !qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
            mCheckInPendingLogin = false;
            launchLogOn();
            loginRequired = true;
        }
        return loginRequired;
    }

    private void addRemoveToMySchedule() {
        // Does nothing unless isOnlineForAction passes. Then it toggles on current membership: a
        // removal happens only if the component allows deleting that entry, otherwise a read-only
        // toast is shown; an addition passes the event itself.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            if (qmEventsComponent.isEventInMySchedule(mDetailObject.getObjectId())) {
                final QMMySchedule qMySchedule =  qmMyScheduleComponent
                        .getMyScheduleDAO()
                        .init(mDetailObject.getObjectId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
                if(qmMyScheduleComponent.isAllowedToDeleteMySchedule(qMySchedule)) {
                    setLoadingProgressBarVisible(true);
                    qmMyScheduleComponent.deleteFromMySchedule(qMySchedule,
                            getRemoveFromMyScheduleCallback(qMySchedule));
                } else {
                    ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                }
            } else {
                setLoadingProgressBarVisible(true);
                qmMyScheduleComponent.addToMySchedule((QMEvent) mDetailObject,
                        getAddToMyScheduleCallback());
            }
        }
    }

    /**
     * Override if you need additional functionality
     * @param qMySchedule the schedule entry being removed
     */
    protected QMCallback<Boolean> getRemoveFromMyScheduleCallback(final QMMySchedule qMySchedule) {
        // The callback may arrive off the UI thread, so all view work is posted with
        // runOnUiThread. On success or on a cached offline result, the event is marked as not
        // scheduled. A read-only exception shows a message. Any other error is cast to
        // NetworkManagerException to choose the error string. In every case the entry is
        // invalidated at the end.
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean object, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // update your views here
                        setLoadingProgressBarVisible(false);
                        if (e == null) {
                            qmEventsComponent.setIsInMySchedule(mDetailObject.getObjectId(), false);
                            updateOptionsMenu();
                            
                        } else if (e instanceof QMMyScheduleReadOnlyException){
                            ActivityUtility.showShortToastMessage(mContext, getQMQuickEvent().getLocaler().getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                            
                        } else if(e.getMessage().equals(L.ALERT_MESSAGE_CACHED.name())){
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MESSAGE_CACHED));
                            qmEventsComponent.setIsInMySchedule(mDetailObject.getObjectId(), false);
                            updateOptionsMenu();

                        } else {
                            QL.with(qmContext,this).e("Failed to remove from MySchedule");
                            L stringKey = qmMyScheduleComponent.getErrorStringKey((NetworkManagerException)e);
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(stringKey));
                        }
                        qMySchedule.invalidate();
                    }
                });
            }

        };
    }

    /**
     * Override if you need additional functionality 
     */
    protected QMCallback<Boolean> getAddToMyScheduleCallback() {
        // Mirrors the removal callback, except that success or a cached result marks the event as
        // scheduled and there is no read-only branch.
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean object, final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingProgressBarVisible(false);
                        if (e == null) {
                            // update your views here
                            qmEventsComponent.setIsInMySchedule(mDetailObject.getObjectId(), true);
                            updateOptionsMenu();
                            
                        } else if(e.getMessage().equals(L.ALERT_MESSAGE_CACHED.name())){
                            qmEventsComponent.setIsInMySchedule(mDetailObject.getObjectId(), true);
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MESSAGE_CACHED));
                            updateOptionsMenu();
                            
                        } else {
                            QL.with(qmContext,this).e("Failed to add to MySchedule");
                            L stringKey = qmMyScheduleComponent.getErrorStringKey((NetworkManagerException)e);
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(stringKey));
                        }
                    }
                });
            }
        };
    }
    
    private void updateOptionsMenu(){
        // Writes back the membership flag the component currently reports, then invalidates the
        // menu so onPrepareOptionsMenu picks the matching icon and title.
        qmEventsComponent.setIsInMySchedule(mDetailObject.getObjectId(), qmEventsComponent.isEventInMySchedule(mDetailObject.getObjectId()));
        invalidateOptionsMenu();
    }
    
    private void launchLogOn(){
        Intent logOnIntent = qmQuickEvent.getQMUserManager().getLogOnView();
        startActivityForResult(logOnIntent, LOGIN_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result resumes the interrupted action, so a cancelled login leaves it undone.
        // The Lumi flag and the menu below are resynced after every result, whatever the request
        // code.
        if(resultCode==Activity.RESULT_OK) {
            switch(requestCode){
                case LOGIN_INTENT_CODE:{
                    // A successful login resumes the check-in or the add or remove that was
                    // interrupted by launchLogOn().
                    if (mCheckInPendingLogin) {
                        mCheckInPendingLogin = false;
                        checkInToSession();
                    } else {
                        addRemoveToMySchedule();
                    }
                }
            }
        }    
        mIsConnectedToLumi = qmLiveInsightsComponent.isLoggedInToLumi();
        invalidateOptionsMenu();
    }

	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		// Makes the loader reload only when the "MyNotes" or "CompletedSurveys" table changes in
		// this app's database context. Changes to other tables, or from other apps, are ignored.
		return new ActiveRecordObjectLoader.LoaderContentObserver() {

			@Override
			public boolean hasContentBeenUpdated(
					OnDBTableDataChangedEvent event) {
				boolean hasContentChanged = false;
				if (event.dbContext.getAppId().equals(
						qmQuickEvent.getAppId())) {
					if ((event.tableName.equals("MyNotes") || event.tableName
							.equals("CompletedSurveys"))) {
						hasContentChanged = true;
					}
				}
				return hasContentChanged;
			}
		};
	}
	
	private void checkInToSession() {
        // When login is required the user goes to the login screen; its result then runs
        // check-in.
        if (qmSessionCheckInComponent.isLoginRequired()) {
            mCheckInPendingLogin = true;
            launchLogOn();
        } else {
            // Prefers embedding the check-in fragment in the current activity, and launches the
            // component's activity only when it returns no fragment.
            Fragment fragment = qmSessionCheckInComponent.getMainFragment(null);
            if(fragment != null) {
                ActivityUtility.setActivityFragmentContent(getActivity(), fragment, false);
            } else {
                Intent intent = qmSessionCheckInComponent.getMainViewIntent(mContext);
                startActivity(intent);    
            }
        }
    }
    
    @Override
    public void connected(Session session) {
        // Serves both poll and board connections. The joined dialog appears only for a poll
        // connection that was not started for message boards. The board flag is cleared
        // afterwards, so later poll connections show the dialog again.
        mIsConnectedToLumi = true;
        mJoinedSession = session;
        mJoinInButton.setEnabled(true);
        if (isLumiPollEnabled(mLiveInsights) && !mConnectingToMessageBoards) {
            showConnectedToLumiDialog();
        }   
        mConnectingToMessageBoards = false;
        setLoadingProgressBarVisible(false);
        invalidateOptionsMenu();
    }
    
    private void showConnectedToLumiDialog() {
        final QMAlertDialogFragment connectedToJoinInDialog =
                QMAlertDialogFragment.newInstance(DIALOG_JOINING_JOININ, null,
                        localer.getString(L.ALERT_LUMI_JOIN_TITLE),
                        localer.getString(L.ALERT_LUMI_JOIN_MESSAGE),
                        localer.getString(L.BUTTON_OK), "");

        connectedToJoinInDialog.show(getChildFragmentManager(),
                QMAlertDialogFragment.TAG);
    }

    @Override
    public void failedToConnect() {
        // Resets all connection state, reports the failure in a toast and hides the progress bar.
        mIsConnectedToLumi = false;
        mConnectingToMessageBoards = false;
        mJoinedSession = null;
        ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.LABEL_LUMI_LOGIN_FAIL_MESSAGE));
        setLoadingProgressBarVisible(false);
        invalidateOptionsMenu();
    }

    @Override
    public void disconnected() {
        // Resets connection state and enables the join item again so the user can reconnect.
        mIsConnectedToLumi = false;
        mConnectingToMessageBoards = false;
        mJoinedSession = null;
        mJoinInButton.setEnabled(true);
        invalidateOptionsMenu();
    }

    @Override
    public void startPoll() {
        // The poll screen receives localisation, style and the joined session through the bundle
        // built by QMLumiBundleGenerator.
        if (isLumiPollEnabled(mLiveInsights)) {
            Intent i = new Intent(getActivity(), LumiSdkPollActivity.class);
            QMLumiBundleGenerator lumiLocaler = new QMLumiBundleGenerator(mContext, localer, qmContext, styleSheet, mJoinedSession);
            Bundle bundle = lumiLocaler.getLumiBundle();
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    @Override
    public void loadDiscussionBoardsList() {
        // Nothing opens while a poll is in progress. With exactly one board, that board opens
        // directly, receiving its name, board id and session id. With zero boards or several, the
        // list screen opens instead.
        if (!qmLiveInsightsComponent.getIsLumiPollInProgress()) {
            QMLumiBundleGenerator lumiLocaler = new QMLumiBundleGenerator(mContext, localer, qmContext, styleSheet, mJoinedSession);
            Bundle bundle = lumiLocaler.getLumiBundle();

            Intent i;
            if (qmLiveInsightsComponent.getDiscussionBoards().size() == 1) {
                MessageBoard messageBoard = qmLiveInsightsComponent.getDiscussionBoards().get(0);

                i =  new Intent(getActivity(), LumiSdkMessagingActivity.class);

                bundle.putString("lumiMessageBoardName", messageBoard.getMessageBoardName());
                bundle.putInt("lumiMessageBoardId", messageBoard.getMessageBoardId());
                bundle.putInt("lumiJoinedSessionId", messageBoard.getSessionId());
            } else {
                i = new Intent(getActivity(), LumiSdkDiscussionsListActivity.class);
            }

            i.putExtras(bundle);
            startActivity(i);
        }
    }

    public boolean isLumiPollEnabled(QMLiveInsight liveInsights) {
        return liveInsights != null && liveInsights.getIsPoll();
    }
    
    public QMLiveInsight getLiveInsights() {
        return mLiveInsights;
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    public boolean onBackPress() {
        QMLiveInsight liveInsights = getLiveInsights();
        boolean isBackPressed = false;
        if (liveInsights != null && isConnectedToLumi()) {
            if (isLumiPollEnabled(liveInsights)) {
                showWarningOfLeavingJoinInDialog();
                isBackPressed = true;
            }
        }

        return isBackPressed;
    }
    
    private void showWarningOfLeavingJoinInDialog() {
        final QMAlertDialogFragment leaveJoinInDialog =
                QMAlertDialogFragment.newInstance(DIALOG_LEAVING_JOININ, null,
                        localer.getString(L.ALERT_LUMI_LEAVE_SESSION_TITLE),
                        localer.getString(L.ALERT_LUMI_LEAVE_SESSION_MESSAGE),
                        localer.getString(L.LABEL_YES),
                        localer.getString(L.LABEL_NO));

        leaveJoinInDialog.show(getChildFragmentManager(),
                QMAlertDialogFragment.TAG);
        
    }
    
    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle dialogExtras) {
        // "Yes" on the leave dialog clears mLiveInsights, so the re-issued back press is no longer
        // intercepted by onBackPress and goes through. The joined notice dialog is ignored here.
        if (dialogId == DIALOG_LEAVING_JOININ) {
            mLiveInsights = null;
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle dialogExtras) {
        //do nothing
    }
}
