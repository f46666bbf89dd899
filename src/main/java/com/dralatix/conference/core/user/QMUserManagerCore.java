/*
 * Keeps one user's state for one app in shared preferences, reached through mSPManager with
 * qmContext, and finds the log-on components of the app's quick event through the multi-event
 * manager. Each getter and setter is a single preference read or write, with defaults of "", false
 * or -1. Username, session token, idle period, last-seen time and the opt-in and privacy flags use
 * keys that end with the stored attendee id; the session, idle and last-seen keys also embed the
 * app id. logOut and containerLogout chain these setters in an order that this key scheme
 * requires, and logOut posts a logout event on QMEventBus.
 */
package com.dralatix.conference.core.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class QMUserManagerCore implements QMUserManager {

    /**
     * Used only as the prefix of the last-seen timestamp key, to which the app id and attendee id
     * are appended.
     */
    private static final String k_HEADER_KEY_SESSION_IDLE = "userLastSeenMillis";
    private static final String k_HAS_SUBMITTED_OPTIN = "hasSubmittedOptIn";
    private static final String k_HAS_SUBMITTED_PRIVACY_SETTINGS = "hasSubmittedPrivacySettings";
    public static final String k_AUTHENTICATION_TOKEN = "token";
    public static final String k_AUTHENTICATION_TEMPORARY_TOKEN = "temporaryToken";
    public static final String k_AUTHENTICATION_SSO_TOKEN = "ssoToken";
	public static final String k_ATTENDEE = "attendee";
	/**
	 * setUserLoggedIn writes the literal "loggedIn", so this value and that literal must stay
	 * equal for getUserLoggedIn to read back what was stored.
	 */
	static final String k_LOGGED_IN = "loggedIn";
	public static final String k_NEED_CHANGE_P4SSW0RD = "needChangePassword";
	public static final String k_HAS_CONTAINER_LOGIN = "hasContainerLogin";
	
	static final String k_ATTENDEE_ID = "user_attendeeId";
	private static final String k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU = "hasSeenComponentLoginPromptOnMainMenu";

    private QMContext qmContext;
    private Context context;
    QMSharedPreferenceManager mSPManager;
    QMMultiEventManager mMultiEventManager;
    /**
     * Takes the multi-event manager from the app-level component and leaves qmQuickEvent null.
     */
    public QMUserManagerCore(Context context, QMContext qmContext){
        mSPManager = new QMSPManagerImpl(context);
        this.qmContext = qmContext;
        this.context = context;
        AppComponentAccessor accessor = new AppComponentAccessor(context);
        mMultiEventManager = accessor.getAppComponent().getMultiEventManager();
    }

    /**
     * Set only by the second constructor; the component lookups below do not read it and fetch the
     * quick event by qmContext's app id instead.
     */
    QMQuickEvent qmQuickEvent;
    /**
     * This constructor also keeps context, so getLogOnView can build intents from it.
     */
    public QMUserManagerCore(Context context, QMQuickEvent qmQuickEvent){
        mSPManager = new QMSPManagerImpl(context);
        this.context = context;
        this.qmContext = qmQuickEvent.getQMContext();
        this.qmQuickEvent = qmQuickEvent;
        // Here the multi-event manager comes from the given event's own component rather than the
        // app-level one.
        mMultiEventManager = this.qmQuickEvent.getQuickEventComponent().getMultiEventManager();
    }

    @Override
    public Intent getLogOnView() {
    	// Single sign-on is used when its component exists and is configured; otherwise the
    	// regular log-on component supplies the intent.
    	Intent intent = null;
    	QMSingleSignOnComponent ssoComponent = getSSOComponent();
    	if(ssoComponent != null && ssoComponent.isConfigured()){
    		intent = ssoComponent.getMainViewIntent(context);
    	} else {
    		QMLogonComponent qmLogonComponent = getLogOnComponent();
    		intent = qmLogonComponent.getMainViewIntent(context);
    	}
        return intent;
    }

	@Override
	public Fragment getLogOnFragment() {
		return getLogOnComponent().getMainFragment(null);
	}
	
	@Override
	public QMLogonComponent getLogOnComponent() {
		// Resolves the quick event for qmContext's app id on every call and casts whatever the
		// component map holds under the log-on key.
		QMQuickEvent qmQuickEvent = mMultiEventManager.getQuickEvent(qmContext.getAppId());
		
    	QMLogonComponent qmLogonComponent = (QMLogonComponent) qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
		return qmLogonComponent;
	}
	
	@Override
	public QMSingleSignOnComponent getSSOComponent() {
    	QMQuickEvent qmQuickEvent = mMultiEventManager.getQuickEvent(qmContext.getAppId());
    	
		// Yields null when no entry exists under the SSO key, which getLogOnView checks before
		// use.
		QMSingleSignOnComponent ssoComponent = (QMSingleSignOnComponent) qmQuickEvent.getQMComponentsByKey().get(QMSingleSignOnComponent.getComponentKey());
		return ssoComponent;
	}

    @Override
    public void logInUser(QMAttendee loggedInUser) {
        // Because many keys embed the attendee id, later per-user reads switch to this attendee.
        setUserAttendeeId(loggedInUser.getAttendeeId());
    }
    
    @Override
    public void containerLogout(){
    	logOut();
    	// The container flag and SSO token are cleared only here, not in logOut, so a plain logOut
    	// keeps the container session.
    	setUserContainerLoggedIn(false);
        setUserAuthenticationSSOToken("");
        resetCurrentQuickEvent();
    }
    
    /**
     * Resets the current event only when the container is enabled and requires container login,
     * and its user manager reports no container login; an exception from reset is swallowed so
     * logout still finishes.
     */
    private void resetCurrentQuickEvent(){
		QMContainerQuickEvent containerQuickEvent = mMultiEventManager.getContainerQuickEvent();
		
		if(containerQuickEvent.isContainerEnabled()){
			if(containerQuickEvent.isContainerLoginEnable()
					&& !containerQuickEvent.getQMUserManager().getUserContainerLoggedIn()){
				QMQuickEvent currentQuickEvent = mMultiEventManager.getCurrentQuickEvent();
				if(currentQuickEvent != null){
					try{
						currentQuickEvent.reset();
					} catch(Exception npe){
						//resetting the App failed
					}
				}
			}
		}
    }

    @Override
    public void logOut() {
        // Username, session token, last-seen and idle keys all embed getUserAttendeeId(), so these
        // setters must run before the attendee id is cleared below; run afterwards, they would
        // write under the blank-attendee keys and leave the old values in place.
        setUserUsername("");
        setUserLoggedIn(false);
        setUserAuthenticationToken("");
        setUserAuthenticationTemporaryToken("");
        setUserSessionToken("");
        setUserLastSeenMillis(-1);
        setQPSessionIdlePeriod(-1);
        // Captured before clearing so the logout event names the attendee who left.
        String attendeeId = getUserAttendeeId();
        setUserAttendeeId("");
        // Opt-in, privacy and password-change values are not touched, so per-attendee opt-in and
        // privacy answers survive logout and apply again when the same attendee id is stored.
        setUserHasSeenComponentLoginWarningOnMainMenu(false);

		QMEventBus.getInstance().post(new QMUserDidLogOutEvent(attendeeId,qmContext.getAppId()));
    }

    @Override
    public QMUser getUser() {
        // A snapshot of three stored values; later preference writes do not update it.
        QMUser user = new QMUser();
        user.attendeeId = getUserAttendeeId();
        user.authenticationToken = getUserAuthenticationToken();
        user.isLoggedIn = getUserLoggedIn();
        return user;
    }

    @Override
    public void setUser(QMUser user) {
        // The attendee id is written first; the token and logged-in keys do not embed it, so only
        // the per-attendee accessors see the switch.
        setUserAttendeeId(user.attendeeId);
        setUserAuthenticationToken(user.authenticationToken);
        setUserLoggedIn(user.isLoggedIn);
    }

    @Override
    public String getUserAttendeeId() {
        return mSPManager.getStringSharedPreferences(qmContext, k_ATTENDEE_ID, "");
    }
    
    @Override
    public void setUserContainerLoggedIn(boolean containerLoggedIn) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_CONTAINER_LOGIN, containerLoggedIn);
    }
    
    @Override
    public boolean getUserContainerLoggedIn() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_CONTAINER_LOGIN, false);
    }

    @Override
    public void setUserAttendeeId(String attendeeId) {
        mSPManager.putStringSharedPreferences(qmContext, k_ATTENDEE_ID, attendeeId);
    }
    
    @Override
    public String getUserAuthenticationSSOToken() {
        return mSPManager.getStringSharedPreferences(qmContext, k_AUTHENTICATION_SSO_TOKEN, "");
    }

    @Override
    public void setUserAuthenticationSSOToken(String ssoToken) {
        mSPManager.putStringSharedPreferences(qmContext, k_AUTHENTICATION_SSO_TOKEN, ssoToken);
    }

    @Override
    public String getUserAuthenticationToken() {
        return mSPManager.getStringSharedPreferences(qmContext, k_AUTHENTICATION_TOKEN, "");
    }
    
    @Override
    public void setUserAuthenticationToken(String token) {
        mSPManager.putStringSharedPreferences(qmContext, k_AUTHENTICATION_TOKEN, token);
    }

    @Override
    public String getUserAuthenticationTemporaryToken() {
        return mSPManager.getStringSharedPreferences(qmContext, k_AUTHENTICATION_TEMPORARY_TOKEN, "");
    }

    @Override
    public void setUserAuthenticationTemporaryToken(String token) {
        mSPManager.putStringSharedPreferences(qmContext, k_AUTHENTICATION_TEMPORARY_TOKEN, token);
    }
    
    @Override
    public boolean getNeedChangePassword() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_NEED_CHANGE_P4SSW0RD, false);
    }

    @Override
    public void setNeedChangePassword(boolean needChangePass) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_NEED_CHANGE_P4SSW0RD, needChangePass);
    }

	@Override
	public boolean getUserLoggedIn() {
		return mSPManager.getBooleanSharedPreferences(qmContext, k_LOGGED_IN, false);
	}

    @Override
    public void setUserLoggedIn(boolean isLoggedIn) {
        mSPManager.putBooleanSharedPreferences(qmContext, "loggedIn", isLoggedIn);
    }

    @Override
    public boolean getUserHasSeenComponentLoginWarningOnMainMenu(){
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU, false);
    }

    @Override
    public void setUserHasSeenComponentLoginWarningOnMainMenu(boolean hasSeen){
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SEEN_COMPONENT_LOGIN_PROMPT_ON_MAIN_MENU, hasSeen);
    }
    
    @Override
    public boolean getUserHasSubmittedOptIn(){
        // Keyed per attendee, e.g. "hasSubmittedOptIn_a1" for attendee a1; with no attendee
        // stored, every read and write goes to the same blank-id key.
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_OPTIN+"_"+getUserAttendeeId(), false);
    }
    
    @Override
    public void setUserHasSubmittedOptIn(boolean hasSeen){
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_OPTIN+"_"+getUserAttendeeId(), hasSeen);
    }
    
    @Override
    public String getUserUsername(){
        return mSPManager.getStringSharedPreferences(qmContext, "name-user_"+getUserAttendeeId(), "");
    }
    
    @Override
    public void setUserUsername(String token){
        mSPManager.putStringSharedPreferences(qmContext, "name-user_"+getUserAttendeeId(), token);
    }
    
    @Override
    public String getUserSessionToken(){
        // Scoped by app and attendee: for app id 42 and attendee a1 the key is
        // "X-QM-Session_42_a1", so two apps or two attendees never share a session token.
        return mSPManager.getStringSharedPreferences(qmContext, "X-QM-Session_"+qmContext.getAppId() + "_" + getUserAttendeeId(), "");
    }
    
    @Override
    public void setUserSessionToken(String token){
        mSPManager.putStringSharedPreferences(qmContext, "X-QM-Session_"+qmContext.getAppId() + "_" + getUserAttendeeId(), token);
    }
    
    @Override
    public long getQPSessionIdlePeriod(){
        // Returns -1 when nothing is stored, the same value logOut writes, so a cleared period
        // cannot be told apart from one never set.
        return mSPManager.getLongSharedPreferences(qmContext, "X-QM-Idle_"+qmContext.getAppId() + "_" + getUserAttendeeId(), -1);
    }
    
    @Override
    public void setQPSessionIdlePeriod(long timeInSeconds){
        mSPManager.putLongSharedPreferences(qmContext, "X-QM-Idle_"+qmContext.getAppId() + "_" + getUserAttendeeId(), timeInSeconds);
    }
    
    @Override
    public long getUserLastSeenMillis(){
        // Same app-and-attendee key scheme as the session token; -1 means both never recorded and
        // cleared by logOut.
        return mSPManager.getLongSharedPreferences(qmContext, k_HEADER_KEY_SESSION_IDLE+"_"+qmContext.getAppId() + "_" + getUserAttendeeId(), -1);
    }
    
    @Override
    public void setUserLastSeenMillis(long timestamp){
        mSPManager.putLongSharedPreferences(qmContext, k_HEADER_KEY_SESSION_IDLE+"_"+qmContext.getAppId() + "_" + getUserAttendeeId(), timestamp);
    }

    @Override
    public void setUserHasSubmittedPrivacySettings(boolean hasSeen) {
        mSPManager.putBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_PRIVACY_SETTINGS+"_"+getUserAttendeeId(), hasSeen);
    }

    @Override
    public boolean getUserHasSubmittedPrivacySettings() {
        return mSPManager.getBooleanSharedPreferences(qmContext, k_HAS_SUBMITTED_PRIVACY_SETTINGS+"_"+getUserAttendeeId(), false);
    }

	@Override
	public QMMultiEventManager getMultiEventManager() {
		// Returns the instance chosen at construction; it is not looked up again.
		return mMultiEventManager;
	}
}
