/*
 * Connects one app event's live-insight record to the Reactor SDK so the app can take part in live
 * polls and discussion boards. setup builds the data-access objects, and onPostSetup configures
 * and initializes Reactor. A join call then registers this object for Reactor events, loads the
 * event's live insight into mLivePoll and connects to the project. The project-join success event
 * leads to connectToLumiSession, which looks for the matching Reactor session in the list from the
 * latest SessionListEvent, then joins and views it. Later poll-state and connection events drive
 * the listener callbacks through shared flags, so a join call must come before these events
 * arrive.
 */
package com.dralatix.conference.liveinsights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardListEvent;
import com.drabevan.reactor.api.data.events.poll.PollEvent;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.events.project.ProjectEvent;
import com.drabevan.reactor.api.data.events.project.ProjectJoinEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.events.session.SessionEvent;
import com.drabevan.reactor.api.data.events.session.SessionListEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.api.data.objects.profile.Profile;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.ReactorConfig;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.data.status.StatusFailure;
import com.drabevan.reactor.core.data.status.StatusSuccess;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.dralatix.analytics.Installation;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.liveinsights.dao.LiveInsightsDAO;
import com.dralatix.conference.liveinsights.dao.LiveInsightsDAOImpl;
import com.dralatix.conference.liveinsights.lumi.LumiConfiguration;
import com.dralatix.conference.liveinsights.lumi.QMLumiDiscussionsCallbackListener;
import com.dralatix.conference.liveinsights.lumi.QMLumiPollCallbackListener;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Implements ReactorEventHandlerInterface so Reactor can deliver events to handleEvent once
 * joinLumiSession has registered this object.
 */
public class QMLiveInsightsComponent extends QMComponentBase implements ReactorEventHandlerInterface {

    private static final String COMPONENT_NAME = "Live Insights";
    private static final String COMPONENT_KEY = "live-polling";
    /**
     * Keys read through getField from this component's configuration; the gateway settings are
     * only applied when the gateway URL field is non-empty.
     */
    public static final String LUMI_PROJECT_ID = "projectId";
    public static final String LUMI_GATEWAY_URL = "gatewayUrl";
    public static final String LUMI_GATEWAY_PORT = "gatewayPort";
    public static final String LUMI_USE_ENCRYPTION = "useEncryption";
    public static final String LUMI_APP_ID = "appId";
    public static final String LUMI_DEVELOPER_KEY = "developerKey";
    public static final String LUMI_DEVELOPER_SECRET = "developerSecret";

    private LiveInsightsDAO mLiveInsightsDAO;
    private AttendeeDAO mAttendeeDAO;

    private QMLumiPollCallbackListener mPollCallbackListener;
    private QMLumiDiscussionsCallbackListener mDiscussionCallbacklistener;

    /**
     * Set true when startPoll is sent and cleared on a NO_POLL state or a failed project join, so
     * one running poll triggers startPoll at most once.
     */
    private boolean mLumiPollIsInProgress;
    /**
     * Keeps at most one 30-second disconnect timer pending at a time.
     */
    private boolean mHandlerIsRunning = false;
    /**
     * Set true at the start of connectToLumiSession, before the session join completes, and
     * cleared on join failure, leave success or leaveLumiSession.
     */
    private boolean mIsLoggedInToLumi = false;
    //list containing all lumi sessions for an event
    private List<Session> mLumiSessions;
    /**
     * Replaced by each MessageBoardListEvent with inactive boards removed; null until the first
     * such event.
     */
    private List<MessageBoard> mDiscussionBoards; // Reactor Message Boards
    /**
     * Latest connection event, read by the disconnect timer when it fires to decide whether the
     * connection is still down.
     */
    private ServiceConnectionEvent mCurrentNetworkStatus;
    /**
     * Live insight loaded by the most recent join call; connectToLumiSession and
     * handleServiceConnectionEvent dereference it.
     */
    private QMLiveInsight mLivePoll;

    public QMLiveInsightsComponent(Context context, QMQuickEvent qe) {
        super(context, qe);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * Both DAOs are built from the quick event's context, locale manager and database; the join
     * methods and isComponentEnabledForEvent need mLiveInsightsDAO, so this must run before them.
     */
    @Override
    public void setup(Context context) {
        mLiveInsightsDAO = new LiveInsightsDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
        mAttendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager(),
                getQMQuickEvent().getQMUserManager());
    }

    /**
     * This will initialize the Reactor SDK
     *
     * @param context
     */
    protected void setupLumiReactor(Context context) {
        // An event whose live-polling component names a gateway points the client at it; TLS stays
        // on unless the component sets useEncryption to false.
        if (!TextUtils.isEmpty(getField(LUMI_GATEWAY_URL))) {
            LumiConfiguration.setConnectionSettings(getField(LUMI_GATEWAY_URL), getField(LUMI_GATEWAY_PORT),
                    !"false".equalsIgnoreCase(getField(LUMI_USE_ENCRYPTION)), getField(LUMI_APP_ID),
                    getField(LUMI_DEVELOPER_KEY), getField(LUMI_DEVELOPER_SECRET));
        }
        //Lumi Reactor config object
        ReactorConfig config = LumiConfiguration.getConfig();
        //Initialize the SDK prior to performing any operations on the module
        ReactorAPI.initialize(config, context);
    }

    /**
     * Reactor is initialized here after the base post-setup, and the join methods call
     * ReactorAPI.instance(), so this step has to come before any join.
     */
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        setupLumiReactor(context);
    }

    /**
     * Left empty: no Reactor state is released here, and leaving a project goes through
     * leaveLumiSession.
     */
    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    /**
     * This getter and the other view getters below each log a warning and return null, so callers
     * must cope with getting no intent or fragment from this component.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail intent for Lumi is currently unsupported.");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported.");
        return null;
    }

    /**
     * Declares the events component as a dependency, since live insights are stored per event.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMEventsComponent.getComponentKey());
        return dependentComponents;
    }

    public String getLumiProjectId() {
        return getField(LUMI_PROJECT_ID);
    }

    /**
     * Returns true when the DAO cursor for the event has at least one row, e.g. zero rows gives
     * false; the cursor is closed before returning.
     */
    public boolean isComponentEnabledForEvent(String eventUUID) {

        Cursor liveInsightsTableData = mLiveInsightsDAO.getLivePollForEvent(eventUUID);
        boolean hasLumiContent = (liveInsightsTableData.getCount() != 0);

        liveInsightsTableData.close();

        return hasLumiContent;
    }


    /**
     * Registers the handler before connecting so the project and session events the connection
     * causes reach handleEvent; each call replaces both listeners and mLivePoll, dropping those of
     * any earlier join.
     */
    private void joinLumiSession(String eventUUID,
                                 Activity lumiRegistrationActivity,
                                 QMLumiPollCallbackListener pollCallbackListener,
                                 QMLumiDiscussionsCallbackListener discussionsCallbackListener) {
        ReactorAPI.instance().registerReactorEventHandler(lumiRegistrationActivity, this);

        mPollCallbackListener = pollCallbackListener;
        mDiscussionCallbacklistener = discussionsCallbackListener;

        mLivePoll = mLiveInsightsDAO.init(eventUUID);
        String userId =  getLumiUserId(mLivePoll, lumiRegistrationActivity);

        ReactorAPI.instance().getProjectManager().connectToProject(getLumiProjectId(), userId, new OnCompleteCallback() {

            // Captures the live insight at call time, so a later join that replaces mLivePoll does
            // not change which poll's anonymity decides the saved profile.
            final QMLiveInsight livePoll = mLivePoll;

            @Override
            public void onComplete(Status response) {
                // Success only saves the profile and failure is only logged; joining the Reactor
                // session itself is driven by the ProjectJoinSuccessfulEvent in
                // handleProjectEvent.
                if (response instanceof StatusSuccess) {
                    // Logged in.
                    saveProfile(livePoll);
                    QL.with(getQMQuickEvent().getQMContext(), this).i("Successfully connected to Lumi Project");
                } else if (response instanceof StatusFailure) {
                    // Could not connect..
                    QL.with(getQMQuickEvent().getQMContext(), this).d("Failed to connect to Lumi Project");
                }
            }
        });
    }

    /**
     * Polls only: with no discussion listener, viewLumiSession never asks for discussion boards.
     */
    public void joinLumiPolls(String eventUUID, Activity lumiRegistrationActivity, QMLumiPollCallbackListener listener) {
        joinLumiSession(eventUUID, lumiRegistrationActivity, listener, null);
    }

    public void joinLumiMessageBoards(String eventUUID,
                                      Activity lumiRegistrationActivity,
                                      QMLumiPollCallbackListener pollCallbackListener,
                                      QMLumiDiscussionsCallbackListener discussionsCallbackListener) {
        joinLumiSession(eventUUID, lumiRegistrationActivity, pollCallbackListener, discussionsCallbackListener);
    }

    /**
     * Chooses the Reactor user id: a logged-in user on a non-anonymous poll uses the attendee id,
     * otherwise the installation id for the activity is used.
     */
    private String getLumiUserId(QMLiveInsight polls, Activity lumiRegistrationActivity) {
        String userId;

        boolean userIsLumiPublished = isUserLumiPublished(polls);

        if (userIsLumiPublished) {
            userId = getLumiLogInUserAttendeeId();
        } else {
            userId = getUDIDForLumiLogIn(lumiRegistrationActivity);
        }

        return userId;
    }

    /**
     * Loads a fresh live insight from the DAO without touching mLivePoll.
     */
    public QMLiveInsight getLiveInsightsForEvent(String eventUUID) {
        QMLiveInsight polls;
        polls = mLiveInsightsDAO.init(eventUUID);
        return polls;
    }

    /**
     * Builds the Reactor profile: a published user sends the attendee's first and last name, while
     * an anonymous poll or logged-out user sends first_name "Anonymous" and an empty last_name.
     */
    private void saveProfile(QMLiveInsight poll) {

        String firstName;
        String lastName;

        boolean userIsLumiPublished = isUserLumiPublished(poll);

        if (userIsLumiPublished) {
            firstName = getLumiLoginUserAttendeeName()[0];
            lastName = getLumiLoginUserAttendeeName()[1];
        } else {
            firstName = "Anonymous";
            lastName = "";
        }

        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("first_name", firstName);
        userInfo.put("last_name", lastName);

        Profile profile = new Profile(userInfo);

        // Saved with a null callback, so the outcome of the save is not observed here.
        ReactorAPI.instance().getProfileManager().saveProfile(profile, null);
    }

    /**
     * Id used for Reactor login when the user is not published, taken from Installation for the
     * given activity.
     */
    public String getUDIDForLumiLogIn(Activity lumiRegistrationActivity) {
        Installation install = new Installation();
        return install.getId(lumiRegistrationActivity);
    }

    public String getLumiLogInUserAttendeeId() {
        return getQMQuickEvent().getQMUserManager().getUserAttendeeId();
    }

    /**
     * Looks up the current user's attendee record, copies the names into a two-element array as
     * first name then last name, and invalidates the record before returning.
     */
    public String[] getLumiLoginUserAttendeeName() {

        String[] name = new String[2];
        //Get the current user
        QMAttendee currentAttendee = mAttendeeDAO.init(getQMQuickEvent().getQMUserManager().getUserAttendeeId());

        name[0] = currentAttendee.getFirstName();
        name[1] = currentAttendee.getLastName();

        currentAttendee.invalidate();

        return name;
    }

    /**
     * Published requires both a logged-in user and a non-anonymous poll; for example a logged-in
     * user on an anonymous poll gives false.
     */
    public boolean isUserLumiPublished(QMLiveInsight poll) {
        return getQMQuickEvent().getQMUserManager().getUserLoggedIn() && !poll.getIsAnonymous();
    }

    public LiveInsightsDAO getLivePollDAO() {
        return mLiveInsightsDAO;
    }

    protected void setLivePollDAO(LiveInsightsDAO lpDAO) {
        mLiveInsightsDAO = lpDAO;
    }

    /**
     * Requires a QMEvent, since the object is cast; the result is the formatted start and end
     * times joined by " - ".
     */
    private String getEventTime(Context context, QMObject event) {
        String startEventTime = DateTimeExtensions.formatTime(context, ((QMEvent) event).getStartTime());
        String endTime = DateTimeExtensions.formatTime(context, ((QMEvent) event).getEndTime());
        return startEventTime + " - " + endTime;
    }

    /**************************************************************
     * Theses methods are for the implementation of the Reactor API
     **************************************************************/

    @Override
    public void handleEvent(ReactorEvent event) {
        // Types are checked in this order, and any event matching none of them is only logged.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Lumi: Event arrived: " + event.toString());

        if (event instanceof ProjectEvent) {
            handleProjectEvent((ProjectEvent) event);
        } else if (event instanceof SessionEvent) {
            handleSessionEvent((SessionEvent) event);
        } else if (event instanceof PollEvent) {
            handlePollEvent((PollEvent) event);
        } else if (event instanceof ServiceConnectionEvent) {
            handleServiceConnectionEvent((ServiceConnectionEvent) event);
        } else if (event instanceof MessageBoardEvent) {
            handleDiscussionEvent((MessageBoardEvent) event);
        }
    }

    /**
     * Only list events update the boards; inactive boards are removed in place through the
     * iterator from the list the event returned, e.g. three boards with one inactive leaves two.
     */
    private void handleDiscussionEvent(MessageBoardEvent event) {

        if (event instanceof MessageBoardListEvent) {
            final MessageBoardListEvent messageBoardEvent = (MessageBoardListEvent) event;
            mDiscussionBoards = messageBoardEvent.getMessageBoards();
            ListIterator<MessageBoard> boardIterator = mDiscussionBoards.listIterator();
            while (boardIterator.hasNext()) {
                final MessageBoard mb = boardIterator.next();
                if (!mb.isActive()) {
                    boardIterator.remove();
                }
            }
        }
    }

    /**
     * Processing events are ignored; a join success starts connectToLumiSession only while not
     * logged in, and that method sets the flag at once, so repeated success events do not join
     * twice.
     */
    private void handleProjectEvent(ProjectEvent event) {
        if (event instanceof ProjectJoinEvent) {
            if (event instanceof ProjectJoinEvent.ProjectJoinProcessingEvent) {
            } else if (event instanceof ProjectJoinEvent.ProjectJoinSuccessfulEvent) {
                if (!mIsLoggedInToLumi) {
                    connectToLumiSession();
                }
            } else if (event instanceof ProjectJoinEvent.ProjectJoinFailedEvent) {
                //set Login state
                mIsLoggedInToLumi = false;
                mLumiPollIsInProgress = false;

                if (mPollCallbackListener != null) {
                    mPollCallbackListener.failedToConnect();
                }
            } else {
                QL.with(getQMQuickEvent().getQMContext(), this).e("Lumi: Could not handle Project Event: " + event.toString());
            }
        } else if (event instanceof ProjectLeaveEvent) {
            if (event instanceof ProjectLeaveEvent.ProjectLeaveProcessingEvent) {
            } else if (event instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent) {
                //set Login State
                mIsLoggedInToLumi = false;

                if (mPollCallbackListener != null) {
                    mPollCallbackListener.disconnected();
                }
            } else if (event instanceof ProjectLeaveEvent.ProjectLeaveFailedEvent) {
                //This should not be reached.
                Log.e("Activity", "handleProjectEvent - SHOULD NOT GET HERE");
            }
        }
    }

    /**
     * Stores the session list that connectToLumiSession searches, so a SessionListEvent must
     * arrive before the project-join success event leads there.
     */
    private void handleSessionEvent(SessionEvent event) {
        if (event instanceof SessionListEvent) {

            final SessionListEvent sessionListEvent = (SessionListEvent) event;
            mLumiSessions = sessionListEvent.getSessions();

        }
    }

    /**
     * Any poll state other than NO_POLL, while logged in with a poll listener set, sends startPoll
     * once; NO_POLL clears the flag. Two non-NO_POLL events in a row give one startPoll, and
     * NO_POLL between them gives two.
     */
    private void handlePollEvent(PollEvent event) {
        if (event instanceof PollStateEvent) {
            final PollStateEvent pollEvent = (PollStateEvent) event;
            if (event instanceof PollStateEvent && !(((PollStateEvent) event).getPoll().getPollState() == Poll.POLL_STATE.NO_POLL)) {
                if (mIsLoggedInToLumi) {
                    // Without a poll listener the flag stays false, so a listener set by a later
                    // join still gets startPoll on the next poll-state event.
                    if (!mLumiPollIsInProgress && mPollCallbackListener != null) {
                        mLumiPollIsInProgress = true;
                        mPollCallbackListener.startPoll();
                    }
                }
            } else {
                if (pollEvent.getPoll().getPollState() == Poll.POLL_STATE.NO_POLL) {
                    mLumiPollIsInProgress = false;
                }
            }
        }
    }

    public boolean getIsLumiPollInProgress() {
        return mLumiPollIsInProgress;
    }

    public boolean isLoggedInToLumi() {
        return mIsLoggedInToLumi;
    }

    /**
     * Sets the login flag before searching, then takes the first session whose id, as a string,
     * equals the session id stored in mLivePoll.
     */
    public void connectToLumiSession() {
        mIsLoggedInToLumi = true;
        //Find Lumi Session corresponding to entered SessionUUUID
        Session session = null;
        ListIterator<Session> sessionIterator = mLumiSessions.listIterator();

        while (sessionIterator.hasNext()) {
            Session s = sessionIterator.next();
            if (s.getSessionId().toString().equals(mLivePoll.getSessionId())) {
                session = s;
                break;
            }
        }


        if (session != null) {
            // Join.
            final Session finalSession = session;
            // A successful join moves on to viewing the session, and a failure is reported to the
            // poll listener while the login flag stays set.
            ReactorAPI.instance().getSessionManager().joinSession(finalSession.getSessionId(), null, new OnCompleteCallback() {
                @Override
                public void onComplete(Status response) {
                    if (response instanceof StatusSuccess) {
                        viewLumiSession(finalSession);
                    } else if (response instanceof StatusFailure) {
                        if (mPollCallbackListener != null) {
                            mPollCallbackListener.failedToConnect();
                        }
                    }
                }
            });
        } else {
            //Could not find any sessions for the given sessionUUID
            Log.d("Failed to join session ", mLivePoll.getSessionId());
            // With no matching session, the project is left and the login flag cleared before the
            // failure is reported.
            leaveLumiSession();

            if (mPollCallbackListener != null) {
                mPollCallbackListener.failedToConnect();
            }
        }
    }

    /**
     * On success the poll listener gets the session first, then the discussion listener is asked
     * to load boards once; clearing that listener stops later views from asking again.
     */
    private void viewLumiSession(final Session finalSession) {
        ReactorAPI.instance().getSessionManager().viewSession(finalSession.getSessionId(), new OnCompleteCallback() {
            @Override
            public void onComplete(Status response) {
                if (response instanceof StatusSuccess) {

                    if (mPollCallbackListener != null) {
                        mPollCallbackListener.connected(finalSession);
                    }

                    if (mDiscussionCallbacklistener != null) {
                        mDiscussionCallbacklistener.loadDiscussionBoardsList();
                        mDiscussionCallbacklistener = null; // should only send the command to load discussion once
                    }

                } else if (response instanceof StatusFailure) {
                    if (mPollCallbackListener != null) {
                        mPollCallbackListener.failedToConnect();
                    }
                }
            }
        });
    }

    /**
     * Each connection event is stored. A lost event for a poll-type insight with no pending timer
     * posts a 30000 ms check on the main looper, which acts only if the latest stored event is
     * then a disconnected event. For example, a lost event at 0 s and a reconnect at 10 s mean the
     * check at 30 s does nothing.
     */
    void handleServiceConnectionEvent(ServiceConnectionEvent event) {
        mCurrentNetworkStatus = event;
        /**
         * This section of code will issue a leave command if the network connection is lost for
         * a period of 30 seconds.  If this is not here it will leave the polling screen stuck in
         * a loading state.
         */
        if (event instanceof ServiceConnectionEvent.ServiceConnectionLostEvent) {
            if (mLivePoll.getIsPoll() && !mHandlerIsRunning) {
                mHandlerIsRunning = true;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandlerIsRunning = false;
                        //check to see if still disconnected

                        if (mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionDisconnectedEvent) {
                            //if it is, leave the session
                            leaveLumiSession();
                            // mHandlerIsRunning is cleared whenever the timer fires, so a later
                            // loss can arm a new timer even if the connection came back first.
                            if (mPollCallbackListener != null) {
                                mPollCallbackListener.failedToConnect();
                            }

                            mHandlerIsRunning = false;
                            // Clears the stored status once the session has been left, so only a
                            // new connection event can feed the next check.
                            mCurrentNetworkStatus = null;
                        }

                    }
                }, 30000);
            }
        }
    }

    /**
     * Disconnects with a null callback and clears the login flag at once rather than waiting for
     * the ProjectLeaveSuccessfulEvent.
     */
    public void leaveLumiSession() {
        ReactorAPI.instance().getProjectManager().disconnectFromProject(null);
        mIsLoggedInToLumi = false;
    }

    /**
     * Returns the active boards from the last MessageBoardListEvent, or null if none has arrived.
     */
    public List<MessageBoard> getDiscussionBoards() {
        return mDiscussionBoards;
    }
}
