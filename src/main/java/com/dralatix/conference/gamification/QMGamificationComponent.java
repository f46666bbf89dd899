/*
 * Awards game points by turning actions done in other parts of the app into game activities and
 * sending them to the server, and builds the Game Center screens and instruction rows. setup
 * builds the game DAO and registers on the event bus, and onPostSetup then builds the network
 * helper on top of that DAO, so the two must run in that order. Each bus handler calls
 * submitGameActivity, which checks the DAO, hands the activity to the helper and, through the
 * default callback, posts a toast or failure event back on the bus. The static tables decide which
 * instruction rows show and which icon and component key each uses.
 */
package com.dralatix.conference.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.ContactExchangeSubmissionSuccessEvent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryOnPhotoUploadedEvent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.dao.GameCenterDAOImpl;
import com.dralatix.conference.gamification.event.QMGameActivityCallbackFailEvent;
import com.dralatix.conference.gamification.event.QMGameActivitySubmitEvent;
import com.dralatix.conference.gamification.event.QMGamificationToastEvent;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference.gamification.service.GamificationNetworkHelper;
import com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl;
import com.dralatix.conference.gamification.view.GameCenterViewPagerActivity;
import com.dralatix.conference.gamification.view.GameCenterViewPagerFragment;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingCalledSendMessageEvent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.event.QMExhibitorAddedToMyExhibitorsEvent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.event.QMNoteAddedToMyNotesEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidAddEventToMyScheduleEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnTweetSentEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Plugs into the component framework through QMComponentBase; the overridden lifecycle, view and
 * login methods are what the framework calls.
 */
public class QMGamificationComponent  extends QMComponentBase {
    private static final String COMPONENT_NAME = "Game Center";
    /**
     * Returned by getComponentKey and also listed for the checkIn row in componentsToCheck, so
     * that row's visibility follows this component's own configuration.
     */
    private static final String COMPONENT_KEY = "gamification";
    
    /**
     * Constant names are returned as icon resource name strings through name(), so renaming a
     * constant changes the string handed to callers.
     */
    private enum GAME_INSTRUCTION_ICON_NAME {
        icon_small_surveys,
        icon_small_qrcode,
        icon_small_contactexchange,
        icon_small_message,
        icon_small_documents,
        icon_small_exhibitors,
        icon_small_notes,
        icon_small_schedule,
        icon_small_photos,
        icon_small_quiz,
        icon_small_sessionattendance,
        icon_small_twitter
    }
    
    /**
     * The name() of each constant is both the key of componentsToCheck and the string compared in
     * the icon and component-key lookups; the pairing with icons comes from explicit comparisons,
     * not from ordinal order.
     */
    public enum GAME_INSTRUCTION_KEY {
        allSurvey,
        checkIn,
        contactExchange,
        message,
        myBriefcase,
        myExhibitor,
        myNote,
        mySchedule,
        photo,
        quiz,
        sessionAttendance,
        tweet
    }

    /**
     * Maps each instruction key name to the component keys that can make that row visible;
     * isGameInstructionVisible shows a row when any one listed component counts as configured.
     */
    private static HashMap<String, ArrayList<String>> componentsToCheck = new HashMap<String, ArrayList<String>>() {
        {
            put(GAME_INSTRUCTION_KEY.allSurvey.name(), new ArrayList<String>() {
                {
                    add(QMSurveysComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.checkIn.name(), new ArrayList<String>() {
                {
                    add(QMGamificationComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.contactExchange.name(), new ArrayList<String>() {
                {
                    add(QMContactExchangeComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.message.name(), new ArrayList<String>() {
                {
                    add(QMMessagingComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.myBriefcase.name(), new ArrayList<String>() {
                {
                    add(QMMyDocumentsComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.myExhibitor.name(), new ArrayList<String>() {
                {
                    add(QMMyExhibitorsComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.myNote.name(), new ArrayList<String>() {
                {
                    add(QMMyNotesComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.mySchedule.name(), new ArrayList<String>() {
                {
                    add(QMMyScheduleComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.photo.name(), new ArrayList<String>() {
                {
                    add(QMGalleryComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.quiz.name(), new ArrayList<String>() {
                {
                    add(QMSurveysComponent.getComponentKey());
                }
            });
            put(GAME_INSTRUCTION_KEY.sessionAttendance.name(), new ArrayList<String>() {
                {
                    add(QMSessionCheckInComponent.getComponentKey());
                }
            });
            // The only row with two candidates: it shows if either the Twitter component or a
            // community component holding a Twitter child is configured.
            put(GAME_INSTRUCTION_KEY.tweet.name(), new ArrayList<String>() {
                {
                    add(QMTwitterComponent.getComponentKey());
                    add(QMCommunityComponent.getComponentKey());
                }
            });
        }
    };
    
    /**
     * Built in setup and shared with the network helper built in onPostSetup; null before setup.
     */
    private GameCenterDAO mGameCenterDAO;
    /**
     * Null until onPostSetup runs, and replaceable through setNetworkHelper.
     */
    private GamificationNetworkHelper mNetworkHelper;
    /**
     * Reset to 0 by setup; otherwise changed only through setGameCenterIndex.
     */
    private int mGameCenterIndex;
    

    public QMGamificationComponent(Context context, QMQuickEvent qpSnapEvent) {
    	super(context, qpSnapEvent);
    }
    
    public static String getComponentName() {
        return COMPONENT_NAME;
    }
    
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
    
    public GameCenterDAO getGameCenterDAO() {
        return mGameCenterDAO;
    }
    
    public void setGameCenterIndex(int index) {
        this.mGameCenterIndex = index;
    }
    
    public int getGameCenterIndex() {
        return mGameCenterIndex;
    }
    

    @Override
    public void setup(Context context) {
        QMContext qpContext = getQMQuickEvent().getQMContext();
        QMLocaleManager qpLocaleManager = getQMQuickEvent().getQMEventLocaleManager();

        // The DAO reads through the event's context, locale manager and the base class's database
        // manager.
        mGameCenterDAO = new GameCenterDAOImpl(qpContext, qpLocaleManager, getDatabaseManager());
        mGameCenterIndex = 0;
        // From here on the @Subscribe handlers below receive bus events; the helper they need is
        // only created later in onPostSetup.
        QMEventBus.getInstance().register(this);
    }
    
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Reads mGameCenterDAO, so setup must already have run; the helper also takes the
        // quick-event component's network manager.
        mNetworkHelper = new GamificationNetworkHelperImpl(getQMQuickEvent(), mGameCenterDAO, getQuickEventComponent().getNetworkManager());
    }


    @Override
    public void tearDown() {
        // Pairs with the register call in setup, so tearDown should only follow a setup on the
        // same instance.
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        // Logs a warning and reloads nothing.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Refresh is currently unsupported for the Gamification Component.");
    }

    @Override
    public void refresh(QMCallback callback) {
        // Logs the same warning and does nothing with the callback it is given.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Refresh is currently unsupported for the Gamification Component.");
    }    
        
    @Override
	public QMFragment getDetailFragment(Context mContext, QMObject qpObject) {
		// No detail screen exists for game objects; callers get null.
		return null;
	}

	@Override
	public Intent getDetailIntent(Context mContext, QMObject qpObject) {
		return null;
	}
	
    @Override
    public Intent getMainViewIntent(Context mContext) {
    	// The two extras carry this component's id and the event's app id under the string keys
    	// shown; whatever reads them must use the same keys.
    	Intent intent = new Intent(mContext, GameCenterViewPagerActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        
        return intent;
    }
    
    @Override
    public QMFragment getMainFragment(Bundle qmArgs) {
    	Bundle constructorBundle;
    	// Arguments pass through the base class's prepareBundle before the pager fragment is built
    	// from them.
    	constructorBundle = prepareBundle(qmArgs);
    	QMFragment frag = GameCenterViewPagerFragment.newInstance(constructorBundle);
    	return frag;
    }

	@Override
	public Intent getSearchIntent(Context mContext) {
		// No search screen; callers get null.
		return null;
	}
	
    public void submitGameActivity(QMBundleCallback<Boolean> qpBundleCallback, String activityTypeId, String activityObjectId) {
        // The DAO looks up the activity type first; if it reports the type does not exist, nothing
        // is sent to the server.
        QMGameActivity gameActivity = getGameCenterDAO().initGameActivity(activityTypeId, true);
        
        if (gameActivity.exists()) {
            if (qpBundleCallback == null) {
                // Null is what every bus handler below passes, so they all get the default
                // callback that posts toast or failure events.
                qpBundleCallback = getSubmitGameActivityCallback();
            }
            // Needs mNetworkHelper, so this path only works after onPostSetup.
            mNetworkHelper.submitGameActivity(qpBundleCallback, activityTypeId, activityObjectId);
        }
        // Runs on both paths, whether or not the activity was submitted.
        gameActivity.invalidate();
    }
    
    public void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> qpBundleCallback) {
        // Passes straight through to the network helper; results arrive only through the callback.
        mNetworkHelper.getGameLeaderboard(qpBundleCallback);
    }
    
    public void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> qpBundleCallback, String attendeeFullName) {
        // Same as above, but the helper filters by the given attendee name.
        mNetworkHelper.searchGameLeaderboard(qpBundleCallback, attendeeFullName);
    }

    
    /**
     * Builds a fresh callback on each call; the Boolean argument decides whether a failure is
     * reported to the user.
     */
    public QMBundleCallback<Boolean> getSubmitGameActivityCallback () {
        return new QMBundleCallback<Boolean>() {
            @Override
            public void done(Boolean showMessage, Bundle qmBundleResult, Exception qmException) {
                if (qmException == null) {
                    // Only reached without an exception; the result bundle is read for the
                    // server's header and text.
                    String gameResponseString = getCallbackResponseString(qmBundleResult);
                    
                    /* post an event that the gamification component has submitted an activity */
                    if (!TextUtils.isEmpty(gameResponseString) && !TextUtils.isEmpty(gameResponseString.trim())) {
                        // Whitespace-only or empty results are dropped, so for example a response
                        // of "  " posts no toast.
                        postEventSuccess(gameResponseString);
                    }
                } else {
                    String exceptionMessage = qmException.getMessage();
                    // A failure is reported and logged only when showMessage is true and the
                    // exception message equals the name of L.ALERT_MESSAGE_CACHED; any other
                    // exception is silently ignored.
                    if (showMessage && TextUtils.equals(exceptionMessage, L.ALERT_MESSAGE_CACHED.name())) {
                        postEventFail();
                        QL.with(getQMQuickEvent().getQMContext(), this).e("Game submit: ", qmException);
                    }
                }
            }
        };
    }
    
                    
    protected void postEventSuccess(String gameResponseString) {
        // Listeners on the bus get the combined response string to show.
        QMGamificationToastEvent toastEvent = new QMGamificationToastEvent(gameResponseString);
        QMEventBus.getInstance().post(toastEvent);
    }
    
    protected void postEventFail() {
        // Carries the name of the localization key, not a translated message, so listeners must
        // resolve it.
        QMGameActivityCallbackFailEvent toastEvent = new QMGameActivityCallbackFailEvent(L.ALERT_NO_CONNECTION_GAME_MESSAGE.name());
        QMEventBus.getInstance().post(toastEvent);
    }

    public String getCallbackResponseString(Bundle qmBundleResult) {
        // The bundle must be non-null; either string may be missing and comes back null.
        String gameResponseText = qmBundleResult.getString("gameResponseText");
        String gameResponseHeaderText = qmBundleResult.getString("gameResponseHeaderText");
        String gameResponseString;
        /* Header and text joined when both are present, otherwise the header alone, or else the text. */
        if (!TextUtils.isEmpty(gameResponseHeaderText) && !TextUtils.isEmpty(gameResponseHeaderText.trim()) && !TextUtils.isEmpty(gameResponseText) && !TextUtils.isEmpty(gameResponseText.trim())) {
            // Example: header "Great!" and text "10 points" give "Great! 10 points"; with header "
            // " and text "10 points" the third branch returns "10 points", and with both blank the
            // text is returned as is, which may be null or empty.
            gameResponseString = gameResponseHeaderText + " " + gameResponseText;
        } else if (!TextUtils.isEmpty(gameResponseHeaderText) && !TextUtils.isEmpty(gameResponseHeaderText.trim())){
            gameResponseString = gameResponseHeaderText;
        } else {
            gameResponseString = gameResponseText;
        }
        return gameResponseString;
    }
    
    /***********************************************
     * On Event Trigger for Game Post
     ***********************************************/
    
    @Subscribe
    public void onContactExchangeGameActivityComplete(ContactExchangeSubmissionSuccessEvent event) {
        // Each handler below maps one bus event to an activity type name from GAME_ACTIVITY_TYPES
        // and passes no object id unless the event carries one.
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.contactExchange.name(), null);
    }
    
    @Subscribe
    public void onDocumentGameActivityComplete(QMDocumentAddedEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myBriefcase.name(), null);
    }
    
    @Subscribe
    public void onExhibitorGameActivityComplete(QMExhibitorAddedToMyExhibitorsEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myExhibitor.name(), null);
    }
      
    @Subscribe
    public void onGeneralGameActivityComplete(QMGameActivitySubmitEvent event) {
        // Passes a null type and only the event's object id, leaving the helper to work from the
        // id alone.
        submitGameActivity(null, null, event.getGameObjectId());
    }

    @Subscribe
    public void onMessageGameActivityComplete(QMMessagingCalledSendMessageEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.message.name(), null);
    }

    @Subscribe
    public void onNoteGameActivityComplete(QMNoteAddedToMyNotesEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myNote.name(), null);
    }

    @Subscribe
    public void onPhotoGameActivityComplete(QMGalleryOnPhotoUploadedEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.photo.name(), null);
    }

    @Subscribe
    public void onQuizGameActivityComplete(QMQuizSubmittedEvent event) {
        // The quiz and the survey handlers both pass the survey id as the object id.
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.quiz.name(), event.getSurveyId());
    }

    @Subscribe
    public void onScheduleGameActivityComplete(QMMyScheduleDidAddEventToMyScheduleEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.mySchedule.name(), null);
    }
    
    @Subscribe
    public void onSessionCheckInGameActivityComplete(SessionCheckInSubmissionSuccessEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.sessionAttendance.name(), null);
    }
    
    @Subscribe
    public void onSurveyGameActivityComplete(QMSurveySubmittedEvent event) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.allSurvey.name(), event.getSurveyId());
    }
    
    @Subscribe
    public void onTwitterGameActivityComplete(TwitterOnTweetSentEvent event) {
        // Uses the tweets constant of GAME_ACTIVITY_TYPES, which is a separate enum from the tweet
        // instruction key above.
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.tweets.name(), null);
    }
    
    @Override
    public boolean isLoginRequired() {
        // Login is requested exactly when the user manager reports no logged-in user.
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    /**
     * We make sure that at least one component exists for a specific game instruction row in the list. If so, then return true.
     */
    public boolean isGameInstructionVisible(String gameInstructionMapKey) {
        // An unknown key gives null here and the method returns false.
        ArrayList<String> componentKeys = componentsToCheck.get(gameInstructionMapKey);
        if (componentKeys != null) {
            for (String componentKey : componentKeys) {
                // The lookup gives null for a key that the event does not contain;
                // isGameComponentConfigured treats null as not configured.
                QMComponent component = getQMQuickEvent().getQMComponentsByKey().get(componentKey);
                if (isGameComponentConfigured(component)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Decides whether one component counts toward showing an instruction row.
     */
    boolean isGameComponentConfigured(QMComponent component) {
    	boolean result = false;
    	
        // A community component counts only when it is configured and at least one of its list
        // items is a Twitter component; instanceof is false for null, so null goes to the else
        // branch.
        if (component instanceof QMCommunityComponent) {
            if (component.isConfigured()) {
            	result = false;
            	ArrayList<QMComponentBase> listItems = component.getComponentListItems();
                for (QMComponentBase listItem : listItems) {
                    if (listItem instanceof QMTwitterComponent) {
                    	// The loop keeps going after a match, but any single Twitter item is
                    	// enough to leave the result true.
                    	result = true;
                    } 
                }
            }
        } else {
            // Any other non-null component counts as soon as it reports itself configured.
            if (component != null && component.isConfigured()) {
            	result = true;
            }
        }
        
        return result;
    }
    
    public String getGameInstructionIconResource(String gameInstructionMapKey) {
        String resourceString;
        // Example: "photo" returns "icon_small_photos"; a key not in GAME_INSTRUCTION_KEY falls
        // through to the empty string.
        if (GAME_INSTRUCTION_KEY.allSurvey.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_surveys.name();
        } else if (GAME_INSTRUCTION_KEY.checkIn.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_qrcode.name();
        } else if (GAME_INSTRUCTION_KEY.contactExchange.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_contactexchange.name();
        } else if (GAME_INSTRUCTION_KEY.message.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_message.name();
        } else if (GAME_INSTRUCTION_KEY.myBriefcase.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_documents.name();
        } else if (GAME_INSTRUCTION_KEY.myExhibitor.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_exhibitors.name();
        } else if (GAME_INSTRUCTION_KEY.myNote.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_notes.name();
        } else if (GAME_INSTRUCTION_KEY.mySchedule.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_schedule.name();
        } else if (GAME_INSTRUCTION_KEY.photo.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_photos.name();
        } else if (GAME_INSTRUCTION_KEY.quiz.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_quiz.name();
        } else if (GAME_INSTRUCTION_KEY.sessionAttendance.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_sessionattendance.name();
        } else if (GAME_INSTRUCTION_KEY.tweet.name().equals(gameInstructionMapKey)) {
            resourceString = GAME_INSTRUCTION_ICON_NAME.icon_small_twitter.name();
        } else {
            resourceString = "";
        }
        
        return resourceString;
    }
    
    /**
     * Static lookup from an instruction key to the key of the component the row refers to, or the
     * empty string for unknown keys; it is kept apart from componentsToCheck, so a row's
     * visibility and its target key are looked up independently.
     */
    public static String getGameInstructionComponentKey(String gameInstructionMapKey) {
        if (GAME_INSTRUCTION_KEY.allSurvey.name().equals(gameInstructionMapKey)) {
            return QMSurveysComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.checkIn.name().equals(gameInstructionMapKey)) {
            return getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.contactExchange.name().equals(gameInstructionMapKey)) {
            return QMContactExchangeComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.message.name().equals(gameInstructionMapKey)) {
            return QMMessagingComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.myBriefcase.name().equals(gameInstructionMapKey)) {
            return QMDocumentsComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.myExhibitor.name().equals(gameInstructionMapKey)) {
            return QMCategorizedExhibitorsComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.myNote.name().equals(gameInstructionMapKey)) {
            return QMEventsComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.mySchedule.name().equals(gameInstructionMapKey)) {
            return QMEventsComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.photo.name().equals(gameInstructionMapKey)) {
            return QMGalleryComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.quiz.name().equals(gameInstructionMapKey)) {
            return QMSurveysComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.sessionAttendance.name().equals(gameInstructionMapKey)) {
            return QMSessionCheckInComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.tweet.name().equals(gameInstructionMapKey)) {
            return QMTwitterComponent.getComponentKey();
        } else {
            return "";
        }
    }

    /**
     * Package-private, so only code in the same package can replace the helper built in
     * onPostSetup.
     */
    void setNetworkHelper(GamificationNetworkHelperImpl networkHelper) {
        mNetworkHelper = networkHelper;
    }
}
