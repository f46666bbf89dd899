/*
 * Runs attendee logon for one event app. It builds the intents and fragments for the logon,
 * self-signup, password request and change, silent logon and fingerprint screens, and hands the
 * network work to helper objects. setup must run before onPostSetup. onPostSetup injects
 * biometricLogonService and creates every network and view helper, so the delegating methods fail
 * with a null helper if called earlier. logOn wraps the caller's callback so that a successful
 * login posts a QMLogOnEvent and records the user name it saved in mCurrentUserName. logOutRPC
 * wraps its callback so that surveys, notifications, update timestamps and the user session are
 * cleared before the UI is told. Fingerprint credentials are encrypted and stored in persistence
 * preferences under keys ending in the app UUID.
 */
package com.dralatix.conference.logon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;

import com.linkedin.platform.LISessionManager;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logon.event.QMLogOnEvent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.logon.service.BiometricLogonService;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.logon.service.LogonNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelper;
import com.dralatix.conference.logon.service.PasswordChangeNetworkHelperImpl;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelper;
import com.dralatix.conference.logon.service.PasswordRequestNetworkHelperImpl;
import com.dralatix.conference.logon.service.SelfSignupNetworkHelper;
import com.dralatix.conference.logon.service.SelfSignupNetworkHelperImpl;
import com.dralatix.conference.logon.view.EmailCheckFragment;
import com.dralatix.conference.logon.view.EmailCheckHelper;
import com.dralatix.conference.logon.view.EventSilentLogonFragment;
import com.dralatix.conference.logon.view.LoginForComponentWarningFragment;
import com.dralatix.conference.logon.view.LogonFragment;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.LogonFragmentHelper;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentHelper;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentHelper;
import com.dralatix.conference.logon.view.SelfSignupFragment;
import com.dralatix.conference.logon.view.SelfSignupHelper;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragment;
import com.dralatix.conference.logon.view.fingerprint.FingerprintDetailsFragmentActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.service.TwitterHelperClassic;
import com.dralatix.conference13.R;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Component for the logon feature; its only declared dependency is the attendees component, and
 * most screen and network work is passed to the helpers created in onPostSetup.
 */
public class QMLogonComponent extends QMComponentBase {

    /**
     * Activity request codes. Each value is distinct, so result handlers can tell the flows apart.
     */
    public static final int SHOW_OPT_IN_REQUEST_CODE = 111;
    public static final int OPTIN_FIRST_TIME_LOAD_REQUEST_CODE = 333;
    public static final int PASSWORD_REQUEST_REQUEST_CODE = 222;
    public static final int PASSWORD_CHANGE_REQUEST_CODE = 444;
    public static final int CREATE_P4SSW0RD = 132;
    public static final int RESET_P4SSW0RD = 133;

    private static final String COMPONENT_KEY = "logon";
    private static final String COMPONENT_NAME = "Logon";
    /**
     * Component field checked by isFingerprintAuthAvailable; a missing value or any value other
     * than "false" (any case) leaves biometrics enabled.
     */
    public static final String FIELD_BIOMETRIC_ENABLED = "biometric";
    /**
     * Prefixes for persistence-preference keys; each use appends "_" plus the app UUID, so every
     * event app keeps its own opt-in flag and encrypted credentials.
     */
    public static final String SP_BIOMETRIC_LOGIN_OPTIN = "BiometricLoginOptIn";
    public static final String SP_BIOMETRIC_LOGIN_ID = "BiometricLoginId";
    public static final String SP_BIOMETRIC_LOGIN_P4SSW0RD = "BiometricLoginPassword";

    /**
     * Read by getLogonType, which strips spaces so a value like "Event Level" maps onto the
     * EventLevel constant.
     */
    public static final String FIELD_LOGON_TYPE = "logonType";
    public static final String FIELD_ALLOW_P4SSW0RD_RESET = "allowPasswordReset";

    /**
     * Stored in the event shared preferences without an app-UUID suffix, unlike the biometric
     * credential keys.
     */
    static final String SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN = "BiometricLoginOptInSeen";

    /**
     * Helpers built in onPostSetup; they stay null until then.
     */
    protected LogonNetworkHelper mNetworkHelper;
    protected LogonFragmentHelper mViewHelper;
    protected PasswordRequestNetworkHelper mPasswordRequestNetworkHelper;
    protected PasswordRequestFragmentHelper mPasswordRequestFragmentHelper;
    protected PasswordChangeNetworkHelper mPasswordChangeNetworkHelper;
    protected PasswordChangeFragmentHelper mPasswordChangeFragmentHelper;
    private SelfSignupNetworkHelper mSelfNetworkHelper;
    private QMSharedPreferenceManager mQMSharedPreferenceManager;
    /**
     * Login name from the most recent logOn call; the login callback copies it into the user
     * manager when login succeeds.
     */
    private String mCurrentUserName;

    /**
     * Filled by the injection in onPostSetup; encrypts and decrypts the stored fingerprint user
     * name and password.
     */
    @Inject
    BiometricLogonService biometricLogonService;

    private NetworkManagerInterface networkManager;
    WebserviceCacheManagerInterface mWebManager;

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getStringKey() {
        return L.LABEL_LOGIN.name();
    }

    public QMLogonComponent(Context context, QMQuickEvent qmResource) {
        super(context, qmResource);
        // Initial title comes from the Android string resource, not from the L localizer used by
        // getStringKey.
        setTitle(context.getString(R.string.LABEL_LOGIN));
    }

    public enum ERROR_CODES {
        LOGON_ACCOUNT_LOCKOUT, INVALID_SSO_TOKEN
    }

    /**
     * Constant names must equal the configured field value with spaces removed, because
     * getLogonType looks them up by name; stringValue keeps the spaced display form.
     */
    public enum LOGON_TYPE {
        Invalid("Invalid"),
        FeatureLevel("Feature Level"),
        EventLevel("Event Level"),
        ContainerLevel("Container Level");

        private final String stringValue;

        private LOGON_TYPE(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return stringValue;
        }

        /**
         * Only EventLevel and ContainerLevel keep the default of true; Invalid and FeatureLevel
         * need no authentication.
         */
        public boolean requiresAuthentication() {
            boolean requiresAuthentication = true;
            switch (LOGON_TYPE.this) {
                case Invalid:
                case FeatureLevel:
                    requiresAuthentication = false;
                    break;
            }
            return requiresAuthentication;
        }
    }

    @Override
    public void setup(Context context) {
        // Only the preference manager is created here; network-backed helpers wait for
        // onPostSetup, when the quick-event component's managers are available.
        mQMSharedPreferenceManager = new QMSPManagerImpl(context);
    }

    @Override
    public void tearDown() {
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMAttendeesComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Injection comes first so biometricLogonService is set before anything can store
        // fingerprint credentials. The network manager is then fetched once and shared by every
        // network helper below.
        new AppComponentAccessor(context).getAppComponent().inject(this);
        networkManager = getQuickEventComponent().getNetworkManager();
        mWebManager = getQuickEventComponent().getWebCacheManager();
        mNetworkHelper = new LogonNetworkHelperImpl(getQMQuickEvent(), networkManager);
        mViewHelper = new LogonFragmentHelper(getQMQuickEvent(), this);
        mPasswordRequestNetworkHelper = new PasswordRequestNetworkHelperImpl(getQMQuickEvent(), context, networkManager);
        mPasswordRequestFragmentHelper = new PasswordRequestFragmentHelper(getQMQuickEvent());
        mPasswordChangeNetworkHelper = new PasswordChangeNetworkHelperImpl(getQMQuickEvent(), context, networkManager);
        mPasswordChangeFragmentHelper = new PasswordChangeFragmentHelper(getQMQuickEvent(), this);
        mSelfNetworkHelper = new SelfSignupNetworkHelperImpl(getQMQuickEvent(), this, networkManager);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject data) {
        // No detail screen exists for logon; callers receive null and must handle it.
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Detail for Log On");
        return null;
    }

    /**
     * Writes loginUsername into the caller's bundle, so b is changed in place and must not be
     * null. Because putExtras runs last, a "component_id" or "snapEventAppId" already in b
     * overrides the values set just above.
     */
    public Intent getSignupIntent(Context context, String currentUserName, Bundle b){
        Intent intent = new Intent(context, SignupFragmentActivity.class);
        b.putString("loginUsername", currentUserName);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(b);
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject data){
        // Raw string field; only a value that Boolean.valueOf reads as true ("true" in any case)
        // enables the email-check signup path.
        String signupAllowed = getField("allowSelfSignUp");
        Bundle bundle;

        // Started from an Activity, the fragment reuses that activity's intent extras, so the
        // activity must have been launched with extras. Otherwise a fresh bundle is built and
        // given the component and app ids.
        if (context instanceof Activity) {
            bundle = ((Activity) context).getIntent().getExtras();
        } else {
            bundle = prepareBundle(context, data);
            bundle.putString("component_id", getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        }

        QMFragment fragment;
        boolean accountExists = bundle.getBoolean("userExists", false);
        // Example: allowSelfSignUp "TRUE" and no userExists extra gives the EmailCheckFragment.
        // "yes", empty, or userExists true falls back to the LogonFragment.
        if (TextUtility.isEmpty(signupAllowed) || !Boolean.valueOf(signupAllowed) || accountExists){
            fragment = getLogonFragment(bundle);
        } else {
            fragment = getEmailCheckFragment(bundle);
        }
        return fragment;
    }

    public QMFragment getEmailCheckFragment(Bundle b){
        QMFragment fragment = new EmailCheckFragment();
        fragment.setArguments(b);
        return fragment;
    }

    public QMFragment getLogonFragment(Bundle b){
        // Arguments are set to the same bundle again after newInstance, whatever newInstance
        // itself did with it.
        QMFragment fragment = LogonFragment.newInstance(b);
        fragment.setArguments(b);
        return fragment;
    }

    public EmailCheckHelper getEmailCheckHelper(){
        return new EmailCheckHelper(getQMQuickEvent(), this);
    }

    public SelfSignupHelper getSelfSignupHelper(String email){
        return new SelfSignupHelper(getQMQuickEvent(), this, email);
    }

    public QMFragment getSelfSignupFragment(Bundle b){
        QMFragment fragment = SelfSignupFragment.newInstance(b);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, LogonFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // The main screen of this component is a warning fragment, not the logon form.
        Bundle bundle = prepareBundle(extras);
        return LoginForComponentWarningFragment.newInstance(bundle);
    }

    public PasswordRequestFragmentHelper getPasswordRequestFragmentHelper() {
        return mPasswordRequestFragmentHelper;
    }

    public PasswordChangeFragmentHelper getPasswordChangeFragmentHelper() {
        return mPasswordChangeFragmentHelper;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("No Search for Log On");
        return null;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return this.mViewHelper;
    }

    /**
     * Example: "Container Level" becomes "ContainerLevel", which is ContainerLevel. "container
     * level" becomes "containerlevel", which valueOf rejects because it is case-sensitive, so an
     * error is logged and Invalid is returned. A null or empty field also gives Invalid.
     */
    public LOGON_TYPE getLogonType() {
        LOGON_TYPE logonType = LOGON_TYPE.Invalid;
        String logonTypeString = getField(FIELD_LOGON_TYPE);
        if (!TextUtils.isEmpty(logonTypeString)) {
            logonTypeString = logonTypeString.replaceAll(" ", "");
            try {
                logonType = Enum.valueOf(LOGON_TYPE.class, logonTypeString);
            } catch (IllegalArgumentException ex) {
                QL.with(getQMQuickEvent().getQMContext(), this).e(String.format("invalid logonType value = %s", logonTypeString));
            }
        }
        return logonType;
    }

    public boolean getAllowPasswordReset() {
        // parseBoolean yields false for a missing field or for any value other than "true" in any
        // case.
        return Boolean.parseBoolean(getField(FIELD_ALLOW_P4SSW0RD_RESET));
    }

    /**
     * The UI callback always runs first, success or not. Only then, on success, is the logon event
     * posted on the bus and the user name from mCurrentUserName stored in the user manager.
     */
    private QMCallback<Boolean> getLogInCallback(final QMCallback<Boolean> uiUpdateCallback) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean logInSuccess, Exception e) {
                if (uiUpdateCallback != null) {
                    uiUpdateCallback.done(logInSuccess, e);
                }
                if (logInSuccess) {
                    QMLogOnEvent logOnEvent = new QMLogOnEvent();
                    logOnEvent.logInSuccess = logInSuccess;
                    QMEventBus.getInstance().post(logOnEvent);

                    QMUserManager userManager = getQMQuickEvent().getQMUserManager();

                    userManager.setUserUsername(mCurrentUserName);
                }
            }
        };
    }

    private QMCallback<Boolean> getLogOutCallback(final QMCallback<Boolean> uiUpdateCallback) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                // Cleanup runs whatever the logout result was. Pending surveys are deleted only
                // when the surveys component exists, is configured and supplies a DAO.
                QMSurveysComponent surveysComponent = (QMSurveysComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
                if (surveysComponent != null && surveysComponent.isConfigured()) {
                    CompletedSurveyDAO completedSurveyDAO = surveysComponent.getCompletedSurveysDAO();
                    if (completedSurveyDAO != null) {
                        completedSurveyDAO.deletePendingSurveys();
                        QL.with(getQMQuickEvent().getQMContext(), this).i("Cached surveys deleted.");
                    }
                }

                // Resets this app's notification count to 0 on the container event's notification
                // provider.
                getQMQuickEvent().getQuickEventComponent().getMultiEventManager().getContainerQuickEvent().getNotificationProvider()
                        .setNotificationForQuickEvent(getQMQuickEvent().getAppId(), 0);

                LastServerUpdateDAO lastServerUpdateDAO = getQMQuickEvent().getLastServerUpdateDAO();
                lastServerUpdateDAO.clearTable();

                // Session teardown runs after local data is cleared; the UI callback is last, so
                // the UI sees the state already reset.
                postLogOutRPCDataCleanup();
                QL.with(getQMQuickEvent().getQMContext(), this).i("Logout RPC performed.");

                if (uiUpdateCallback != null) {
                    uiUpdateCallback.done(aBoolean, e);
                }
            }
        };
    }

    /**
     * For an event-level login the startup flow is pointed at the QuickEventLogin step, so the
     * user lands back on event login. A container login keeps the default startup sequence.
     * CLEAR_TOP clears activities above any existing startup activity.
     */
    public Intent getIntentAfterLogout(Context context){
        Intent intent = new Intent(context, AppStartupFlowActivity.class);
        Bundle bundle = prepareBundle(context);
        if (!getQMQuickEvent().isContainerLogin()) {
            bundle.putString(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, AppStartupEvents.QuickEventLogin.name());
        }
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void postLogOutRPCDataCleanup() {
        // The token is read before either logout call below, so push unregistration uses the token
        // of the session being closed.
        String attendeeAuthenticationToken = getQMQuickEvent().getQMUserManager().getUserAuthenticationToken();
        getQuickEventComponent().getPushMessagingComponent().pushUnregisterForAttendee(attendeeAuthenticationToken);

        // A container login ends the container session. Otherwise the event user is logged out,
        // and if a data update manager exists its pending updates are cancelled and the scheduler
        // is stopped.
        if (getQMQuickEvent().isContainerLogin()) {
            getQMQuickEvent().getQMContainerUserManager().containerLogout();
        } else {
            getQMQuickEvent().getQMUserManager().logOut();
            if (getQMQuickEvent().getDataUpdateManager() != null) {
                getQMQuickEvent().getDataUpdateManager().cancelAllUpdates();
                getQMQuickEvent().getDataUpdateScheduler().stopScheduler();
            }
        }

        // analytics report for logout success
        getQMQuickEvent().getQMAnalyticsHelper().reportAnalyticsByKey(getAnalyticsName(), "success:secondary", "");
        // Reports logout success before the analytics session is stopped, so the event is recorded
        // inside that session.
        getQMQuickEvent().getQMAnalyticsHelper().stopCurrentSession();
    }

    public void setHasLoggedInOnce(boolean hasLoggedInOnce) {
        // Kept in the event-level shared preferences; defaults to false when never set.
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue("hasLoggedInOnce", hasLoggedInOnce);
    }

    public boolean getHasLoggedInOnce() {
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue("hasLoggedInOnce", false);
    }

    public void logOn(Context ctx, QMCallback<Boolean> callback, String loginName, String password, Boolean showProgressBar, final QMCallback<Integer> progressCallback) {
        // Defaults the network logon type to QP.
        logOn(ctx, callback, loginName, password, showProgressBar, LogonNetworkHelper.TYPE.QP, progressCallback);
    }

    public void logOn(Context ctx, QMCallback<Boolean> callback, String loginName, String password, Boolean showProgressBar, LogonNetworkHelper.TYPE logonType, final QMCallback<Integer> progressCallback) {
        // When fingerprint login is possible, the typed credentials are encrypted and stored
        // before the request is sent, whatever the login outcome turns out to be.
        if(isFingerprintAuthAvailable(ctx)) {
            setFingerprintUserName(ctx, loginName);
            setFingerprintP4ssw0rd(ctx, password);
        }

        // The X-QM-Session header is added only for container logins; an event-level login sends
        // an empty header map.
        Map<String, String> headersMap = new HashMap<>();
        if (getQMQuickEvent().isContainerLogin()) {
            headersMap.put("X-QM-Session", getQMQuickEvent().getQMContainerUserManager().getUserSessionToken());
        }
        // The caller's callback is wrapped so success also posts the logon event and records the
        // user name. mCurrentUserName is assigned right after the request is started.
        mNetworkHelper.logOn(getLogInCallback(callback), loginName, password, showProgressBar, logonType, progressCallback, headersMap);
        mCurrentUserName = loginName;
    }

    public void logOutRPC(Context ctx, QMCallback<Boolean> callback) {
        // Facebook, Twitter and LinkedIn sessions are cleared on the device before the logout
        // request goes to the server.
        logoutFromSocialSite(ctx, getQMQuickEvent());
        mNetworkHelper.logOut(ctx, getLogOutCallback(callback));
    }

    public Intent getPasswordRequestIntent(Context ctx) {
        Intent intent = new Intent(ctx, PasswordRequestFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public Intent getPasswordChangeIntent(Context ctx) {
        Intent intent = new Intent(ctx, PasswordChangeFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public void requestPassword(QMCallback<Boolean> callback, String userName, boolean forUnlock) {
        // forUnlock is passed straight to the network helper together with the user name.
        mPasswordRequestNetworkHelper.requestPassword(callback, userName, forUnlock);
    }

    public void changePassword(Context ctx, QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> callback, String p4ssw0rd){
        // The callback receives a list of password rules.
        mPasswordChangeNetworkHelper.changePassword(ctx, callback, p4ssw0rd);
    }

    public void getPasswordRules(final QMCallback<Map<PasswordRule.P4SSW0RD_RULES, Integer>> completion) {
        mPasswordChangeNetworkHelper.getPasswordRules(completion);
    }

    public void getRegisteredUsername(QMCallback<Integer> callback, String username){
        // The callback receives an Integer result for the given user name.
        mSelfNetworkHelper.getRegisteredUsernames(callback, username);
    }

    public void getSelfSignupPasswordRules(QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> callback){
        mSelfNetworkHelper.getPasswordRule(callback);
    }

    public void createAccount(QMCallback<HashMap<String, String>> callback, String firstname, String lastName, String userName, String p4ssw0rd){
        // The callback receives a string map for the new attendee.
        mSelfNetworkHelper.postNewAttendee(callback, firstname, lastName, userName, p4ssw0rd);
    }

    /**
     * A new validator is built per call. The result is null when the rule map is null or empty, an
     * empty list when every active rule passes, and otherwise the violated rules in check order.
     */
    public List<PasswordRule.P4SSW0RD_RULES> validatePassword(Map<PasswordRule.P4SSW0RD_RULES, Integer> passwordRules, String password, String p4ssw0rdRepeat, String currentUserUsername){
        PasswordValidator passwordValidator = new PasswordValidator();
        return passwordValidator.validate(passwordRules, password, p4ssw0rdRepeat, currentUserUsername);
    }

    /**
     * Every rule is present but only matches is active (1), so these defaults only require the
     * repeat to equal the password. All seven keys must be present, because validate unboxes each
     * lookup.
     */
    public Map<PasswordRule.P4SSW0RD_RULES, Integer> getDefaultDefinedRules(){
        Map<PasswordRule.P4SSW0RD_RULES, Integer> passwordRules = new LinkedHashMap<PasswordRule.P4SSW0RD_RULES, Integer>();
        passwordRules.put(PasswordRule.P4SSW0RD_RULES.minLength, 0);
        passwordRules.put(PasswordRule.P4SSW0RD_RULES.oneLowerCase, 0);
        passwordRules.put(PasswordRule.P4SSW0RD_RULES.oneUpperCase, 0);
        passwordRules.put(PasswordRule.P4SSW0RD_RULES.oneDigit, 0);
        passwordRules.put(PasswordRule.P4SSW0RD_RULES.oneSpecialCharacter, 0);
        passwordRules.put(PasswordRule.P4SSW0RD_RULES.cannotContainUserName, 0);
        passwordRules.put(PasswordRule.P4SSW0RD_RULES.matches, 1);
        return passwordRules;
    }

    /**
     * Builds the bundle the same way as getDetailFragment, but without a data object.
     */
    public QMFragment getQuickEventSilentLoginFragment(Context ctx) {

        Bundle bundle;

        if (ctx instanceof Activity) {
            bundle = ((Activity) ctx).getIntent().getExtras();
        } else {
            bundle = prepareBundle(ctx);
            bundle.putString("component_id", getComponentId());
            bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        }

        QMFragment fragment = EventSilentLogonFragment.newInstance(bundle);
        return fragment;
    }

    /**
     * All three must hold: fingerprint hardware detected, at least one fingerprint enrolled, and
     * the biometric field not set to "false".
     */
    public boolean isFingerprintAuthAvailable(Context ctx) {
        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(ctx);
        return fingerprintManagerCompat.isHardwareDetected()
                && fingerprintManagerCompat.hasEnrolledFingerprints() && !"false".equalsIgnoreCase(getField(FIELD_BIOMETRIC_ENABLED));
    }

    public Intent getFingerprintDetailIntent(Context ctx) {
        Intent intent = new Intent(ctx, FingerprintDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // The screen title comes from the localizer, not from string resources.
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_FINGERPRINT_ACTIVATION_TITLE));
        return intent;
    }

    public QMFragment getFingerprintDetailFragment(Bundle bundle) {
        QMFragment fragment = FingerprintDetailsFragment.newInstance(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean hasSeenFingerprintOptin() {
        // Stored in the event preferences; defaults to false when never set.
        return getQMQuickEvent().getEventSharedPreferences().getBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, false);
    }

    public void setHasSeenFingerprintOptin() {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, true);
    }

    /**
     * Sets the flag back to false, so the opt-in prompt can be shown again.
     */
    public void resetHasSeenFingerprintOptin() {
        getQMQuickEvent().getEventSharedPreferences().setBooleanValue(SP_HAS_SEEN_BIOMETRIC_LOGIN_OPTIN, false);
    }

    public boolean isFingerprintOptin(Context ctx) {
        // Per-app flag in the persistence preferences, keyed by prefix plus app UUID; defaults to
        // false.
        return getQMQuickEvent().getPersistenceSharedPreferences(ctx).getBooleanSharedPreferences(SP_BIOMETRIC_LOGIN_OPTIN + "_" + getQMQuickEvent().getAppUuid(), false);
    }

    public void setFingerprintOptin(Context ctx, boolean fingerprintOptin) {
        getQMQuickEvent().getPersistenceSharedPreferences(ctx).putBooleanSharedPreferences(SP_BIOMETRIC_LOGIN_OPTIN + "_" + getQMQuickEvent().getAppUuid(), fingerprintOptin);
    }

    public String getFingerprintUserName(Context ctx) {
        String encUsername =
                getQMQuickEvent().getPersistenceSharedPreferences(ctx)
                        .getStringSharedPreferences(SP_BIOMETRIC_LOGIN_ID + "_" + getQMQuickEvent().getAppUuid(), "");

        // The stored value is ciphertext and is decrypted through the injected service, so
        // onPostSetup must have run.
        return biometricLogonService.decrypt(encUsername);
    }

    public String getFingerprintP4ssw0rd(Context ctx) {
        String encP4ss =
                getQMQuickEvent().getPersistenceSharedPreferences(ctx)
                        .getStringSharedPreferences(SP_BIOMETRIC_LOGIN_P4SSW0RD + "_" + getQMQuickEvent().getAppUuid(), "");
        return biometricLogonService.decrypt(encP4ss);
    }

    public void setFingerprintUserName(Context ctx, String fingerprintUserName) {
        // Only the encrypted form is written to preferences; getFingerprintUserName reverses it
        // with the same service.
        String value = biometricLogonService.encrypt(fingerprintUserName);
        getQMQuickEvent().getPersistenceSharedPreferences(ctx)
                .putStringSharedPreferences(SP_BIOMETRIC_LOGIN_ID + "_" + getQMQuickEvent().getAppUuid(), value);
    }

    public void setFingerprintP4ssw0rd(Context ctx, String fingerprintP4ssw0rd) {
        String value = biometricLogonService.encrypt(fingerprintP4ssw0rd);
        getQMQuickEvent().getPersistenceSharedPreferences(ctx)
                .putStringSharedPreferences(SP_BIOMETRIC_LOGIN_P4SSW0RD + "_" + getQMQuickEvent().getAppUuid(), value);
    }

    /**
     * Checks a password against a map of rule to threshold. A rule is checked only when its value
     * is above 0, and only minLength uses the number itself.
     */
    private class PasswordValidator {

        /**
         * The patterns are used with find(), so a match anywhere passes. The lookaheads succeed if
         * a digit, uppercase or lowercase ASCII letter appears anywhere. The special-character
         * pattern accepts an underscore or any non-word character: "a_b" and "ab c" pass, "abc1"
         * fails.
         */
        private final Pattern hasNumber = Pattern.compile("(?=.*[0-9])");
        private final Pattern hasUppercase = Pattern.compile("(?=.*[A-Z])");
        private final Pattern hasLowercase = Pattern.compile("(?=.*[a-z])");
        private final Pattern hasSpecialCharacter = Pattern.compile("(_|[^\\w])");

        public List<PasswordRule.P4SSW0RD_RULES> validate(Map<PasswordRule.P4SSW0RD_RULES, Integer> passwordRules, String password, String p4ssw0rdRepeat, String currentUserUsername) {
            ArrayList<PasswordRule.P4SSW0RD_RULES> violatedCriteria = null;
            if (passwordRules != null && passwordRules.size() >= 1) {
                violatedCriteria = new ArrayList<PasswordRule.P4SSW0RD_RULES>();
                // Example: a minLength of 8 builds ".{8,}". "abc12345" (8 chars) passes and
                // "abc1234" fails. With 0 the check is skipped. The dot does not match line
                // terminators.
                int min = passwordRules.get(PasswordRule.P4SSW0RD_RULES.minLength);
                Pattern hasEightCharacters = Pattern.compile(".{"+min+",}");
                if (passwordRules.get(PasswordRule.P4SSW0RD_RULES.minLength) > 0) {
                    if (!hasEightCharacters.matcher(password).find()) {
                        violatedCriteria.add(PasswordRule.P4SSW0RD_RULES.minLength);
                    }
                }
                if (passwordRules.get(PasswordRule.P4SSW0RD_RULES.oneDigit) > 0) {
                    if (!hasNumber.matcher(password).find()) {
                        violatedCriteria.add(PasswordRule.P4SSW0RD_RULES.oneDigit);
                    }
                }
                if (passwordRules.get(PasswordRule.P4SSW0RD_RULES.oneUpperCase) > 0) {
                    if (!hasUppercase.matcher(password).find()) {
                        violatedCriteria.add(PasswordRule.P4SSW0RD_RULES.oneUpperCase);
                    }
                }
                if (passwordRules.get(PasswordRule.P4SSW0RD_RULES.oneLowerCase) > 0) {
                    if (!hasLowercase.matcher(password).find()) {
                        violatedCriteria.add(PasswordRule.P4SSW0RD_RULES.oneLowerCase);
                    }
                }
                if (passwordRules.get(PasswordRule.P4SSW0RD_RULES.oneSpecialCharacter) > 0) {
                    if (!hasSpecialCharacter.matcher(password).find()) {
                        violatedCriteria.add(PasswordRule.P4SSW0RD_RULES.oneSpecialCharacter);
                    }
                }
                // Compared in lower case. Example: user name "Ana" and password "xxANA12" gives
                // "xxana12", which contains "ana", so the rule is violated.
                if (passwordRules.get(PasswordRule.P4SSW0RD_RULES.cannotContainUserName) > 0) {
                    String lowerCasePassword = TextUtility.toLower(password);
                    String lowerCaseUsername = TextUtility.toLower(currentUserUsername);
                    if (lowerCasePassword.contains(lowerCaseUsername)) {
                        violatedCriteria.add(PasswordRule.P4SSW0RD_RULES.cannotContainUserName);
                    }
                }
                // An exact, case-sensitive comparison with the repeated entry.
                if (passwordRules.get(PasswordRule.P4SSW0RD_RULES.matches) > 0) {
                    if (!password.equals(p4ssw0rdRepeat)) {
                        violatedCriteria.add(PasswordRule.P4SSW0RD_RULES.matches);
                    }
                }
            }
            return violatedCriteria;
        }
    }

    /**
     * Clears the Facebook login, the stored Twitter credentials and the LinkedIn session. Each
     * runs unconditionally, whether or not the user ever signed in to that site.
     */
    private void logoutFromSocialSite(Context context, QMQuickEvent qmQuickEvent) {
        // FB logout
        com.facebook.login.LoginManager.getInstance().logOut();
        // Twitter logout
        QMTwitterComponent qmTwitterComponent = new QMTwitterComponent(context, qmQuickEvent);
        // A fresh Twitter component is built only to give the helper what it needs to remove the
        // stored credentials.
        TwitterHelperClassic twitterHelperClassic = new TwitterHelperClassic(context, qmTwitterComponent);
        twitterHelperClassic.removeTwitterCredentials();
        // LinkedIn logout
        LISessionManager.getInstance(context).clearSession();
    }
}
