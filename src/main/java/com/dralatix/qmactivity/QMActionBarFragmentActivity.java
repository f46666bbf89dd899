/*
 * Base activity for action-bar screens that ties the Android lifecycle to data-update receivers,
 * event-bus listeners, push registration, analytics reporting and the choice of analytics
 * connector. onCreate prepares preferences, the analytics helper, the access token and the layout,
 * and binds fragments only on a fresh start. onStart lazily builds the receivers, registers them,
 * reports the screen as active and picks either a Kinesis connector or a default connector; onStop
 * unregisters the same receivers. A preference holding the time of the last failed token fetch
 * gates fetching: each failure stores the current time, and each successful Kinesis setup resets
 * it to 0. Subclasses supply the layout, fragments and content binding, and get an observer
 * subject, analytics helpers and progress-bar state.
 */
package com.dralatix.qmactivity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.QMKinesisConnector;
import com.dralatix.analytics.kinesis.event.KinesisTokenErrorEvent;
import com.dralatix.analytics.kinesis.event.KinesisTokenExpiredEvent;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.conference.analytics.engine.QMQPConnector;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.logoutmanagement.event.OnActivityPausedEvent;
import com.dralatix.conference.logoutmanagement.event.OnActivityResumedEvent;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverChecker;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverSnackbarNotifier;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverXMLUpdateListener;
import com.dralatix.core.conference.update.eventReceiver.EventNotifierReceiverNotifier;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.pattern.observer.ObserverableSubjectImpl;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public abstract class QMActionBarFragmentActivity extends QMBaseActivity
        implements ObservableSubject, AlertDialogFragmentListener {

    /**
     * Created on demand in initListeners, registered in onStart and unregistered in onStop, like
     * the other receiver fields below.
     */
    private AnalyticsEventReceiver mAnalyticsEventReceiver;
    /**
     * Backs the ObservableSubject methods; created in onCreate, and every delegating method checks
     * it for null first.
     */
    protected ObserverableSubjectImpl mObservable;
    /**
     * Read from the launch extras; when non-empty it takes precedence over the component's own
     * analytics name in both screen and event reports.
     */
    protected String qComponentAnalyticsNameOverride = null;
    private DataUpdateEventReceiverBase mDataUpdateEventReceiverNotifier;
    private DataUpdateEventReceiverBase mDataUpdateEventReceiverArchivedChecker;
    private DataUpdateEventReceiverDBSwapListener mDataUpdateEventReceiverDBSwapListener;
    private DataUpdateEventReceiverXMLUpdateListener mDataUpdateEventRecieverXMLUpdateListener;
    private QMEventBusReceiverBase mEventNotifierReceiverBase;
    private QMEventBusReceiverBase mInvalidStateEventReceiver;
    private PushRegisterManager mPushRegisterManager;
    /**
     * Only updated when the indicator is actually applied, so it reflects what is shown rather
     * than what was requested.
     */
    protected boolean isProgressBarIndeterminateVisible = false;
    protected QMAnalyticsHelper qmAnalyticsHelper;
    protected QMSharedPreferenceManager mSharedPrefUtil;
    /**
     * Holds the Kinesis access token; built once from the preference manager, and its presence,
     * emptiness and expiry decide which token path onStart takes.
     */
    protected QMACLToken mACLToken;
    protected KinesisAnalyticsNetworkHelper mKinesisNetworkHelper;

    /**
     * Called from refresh, so observers or callers that trigger a refresh make the subclass rebind
     * its content.
     */
    protected abstract void bindContents();

    /**
     * Called only on a fresh start, so restored fragments are not added a second time.
     */
    protected abstract void bindFragments();

    /**
     * Returning 0 skips setContentView, for subclasses that set their content another way.
     */
    protected abstract int getActivityLayout();

    protected abstract void styleViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (qmQuickEvent != null) {
            // A first value taken from the component; the assignment further down replaces it
            // whenever qmQuickEvent is present.
            qmAnalyticsHelper = qmQuickEvent.getQuickEventComponent().getAnalyticsHelper();
        }

        QMSharedPreferenceManagerAccessor mSharedPreferenceAccessor = new QMSharedPreferenceManagerAccessor(this);
        mSharedPrefUtil = mSharedPreferenceAccessor.getSharedPreferenceManager();

        // Picks up the analytics component name override passed in the launch extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            qComponentAnalyticsNameOverride = extras.getString("component_name_analytics_override");
        }

        mObservable = new ObserverableSubjectImpl();
        // The token and connector code further down reads and writes through this QMSPManagerImpl
        // instance.
        mSharedPrefUtil = new QMSPManagerImpl(this);

        if (qmQuickEvent != null) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onCreate()");
            qmAnalyticsHelper = qmQuickEvent.getQMAnalyticsHelper();
            if (mACLToken == null) {
                // Built only when no token exists yet, so a token a subclass set beforehand is
                // kept.
                mACLToken = new QMACLToken(mSharedPrefUtil);
            }
            mKinesisNetworkHelper = qmQuickEvent.getKinesisAnalyticsNetworkHelper(mACLToken);
        }

        int activityLayout = getActivityLayout();
        if (activityLayout != 0) {
            setContentView((activityLayout));
        }

        // On a configuration change the fragment manager restores existing fragments, so binding
        // again would duplicate them.
        if (savedInstanceState == null) {
            bindFragments();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must run before the register calls below: the receivers are null until created here, and
        // the register helpers silently skip null receivers.
        initListeners();
        registerDBUpdateReceiver(qmQuickEvent, qmContext, localer, mDataUpdateEventReceiverNotifier,
                mDataUpdateEventReceiverArchivedChecker, mAnalyticsEventReceiver, mDataUpdateEventReceiverDBSwapListener,
                mDataUpdateEventRecieverXMLUpdateListener);

        registerBusStops(mEventNotifierReceiverBase, mInvalidStateEventReceiver, mPushRegisterManager);
        reportScreenIsActiveAnalytics(qmComponent, qComponentAnalyticsNameOverride, qmAnalyticsHelper);

        // On API level 15 and lower the loading indicator is forced off when the screen starts.
        if (Build.VERSION.SDK_INT <= 15)
            setLoadingProgressBarVisible(false);

        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onStart()");
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Navigation)
                .i(QL.logActivity(getIntent(), getQMQuickEvent()));
        registerGCMClient(qmQuickEvent, mPushRegisterManager);

        qmCommonActions.initApplicationStatus(this, qmQuickEvent);

        // 0 is the default when no failure has been recorded, and it is the value a successful
        // Kinesis setup writes back.
        long lastFailedAWSTokenFetchTimestamp = mSharedPrefUtil.getLongSharedPreferences("LastFailedFetchKinesisTokenTime", 0L);
        // Kinesis is used only when the failure timestamp allows another fetch and the analytics
        // service defines the ACL base URL; otherwise the default connector is installed.
        if (QMKinesisConnector.shouldFetchToken(lastFailedAWSTokenFetchTimestamp) &&
                qmQuickEvent.getAnalyticsService().hasField("caspianAclBaseUrl")) {
            // No token or an empty token means a full request; a token near expiry is refreshed; a
            // valid token only needs a connector if none is installed yet. When a connector
            // already exists and the token is fine, nothing changes.
            if (mACLToken == null || TextUtility.isEmpty(mACLToken.getKinesisToken())) {
                requestAWSToken();
            } else if (mACLToken.isTokenAboutToExpired()) {
                refreshAWSToken();
            } else if (getQMQuickEvent().getAnalyticsConnector() == null) {
                setupKinesisConnection(mACLToken);
            }
        } else {
            setupDefaultAnalyticsConnector();
        }
    }

    /**
     * Each receiver is created once and reused on later starts, because every branch checks its
     * field for null. Four of them also need qmQuickEvent and stay null without it, which the
     * register helpers tolerate.
     */
    protected void initListeners() {
        if (mDataUpdateEventReceiverNotifier == null && qmQuickEvent != null) {
            // Each receiver gets a database context for the current app id and the locale selected
            // for the event.
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager()
                    .getSelectedLocale());
            Notifier notifier = appComponent.getNotifier();
            mDataUpdateEventReceiverNotifier = new DataUpdateEventReceiverSnackbarNotifier(notifier, this,
                    getSupportFragmentManager(), dbContext, localer, qmQuickEvent.getStyleSheet());
        }
        if (mDataUpdateEventReceiverArchivedChecker == null) {
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager()
                    .getSelectedLocale());
            mDataUpdateEventReceiverArchivedChecker = new DataUpdateEventReceiverChecker(this, dbContext);
        }
        if (mAnalyticsEventReceiver == null) {
            mAnalyticsEventReceiver = new AnalyticsEventReceiver(qmContext, getQMQuickEvent());
        }
        if (mDataUpdateEventReceiverDBSwapListener == null && qmQuickEvent != null) {
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager()
                    .getSelectedLocale());
            mDataUpdateEventReceiverDBSwapListener = new DataUpdateEventReceiverDBSwapListener(this,
                    getDatabaseManager(), dbContext);
        }
        if (mEventNotifierReceiverBase == null && qmQuickEvent != null) {
            mEventNotifierReceiverBase = new EventNotifierReceiverNotifier(this);
        }
        if (mInvalidStateEventReceiver == null && qmQuickEvent != null) {
            mInvalidStateEventReceiver = new QMInvalidStateEventListenerImpl(qmContext, this);
        }
        if (mPushRegisterManager == null) {
            // The push component is looked up by its key in the event's component map and handed
            // to the push manager.
            QMPushMessagingComponent pushComponent = (QMPushMessagingComponent) qmQuickEvent.getQMComponentsByKey().get(
                    QMPushMessagingComponent.getComponentKey());
            mPushRegisterManager = new PushRegisterManager(this, qmQuickEvent, pushComponent);
        }
        if (mDataUpdateEventRecieverXMLUpdateListener == null && qmQuickEvent != null) {
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager()
                    .getSelectedLocale());
            mDataUpdateEventRecieverXMLUpdateListener = new DataUpdateEventReceiverXMLUpdateListener(this,
                    getMultiEventManager(), dbContext, qmContext);
        }

        // Links token error and expiry events from the bus to the consumers declared near the end
        // of the class.
        RxBus.getInstance().register(KinesisTokenErrorEvent.class, onRefreshKinesisTokenEvent);
        RxBus.getInstance().register(KinesisTokenExpiredEvent.class, onExpiredKinesisTokenEvent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Announces resume and pause on the event bus by the activity's local class name, so
        // listeners can follow which screen is in the foreground.
        QMEventBus.getInstance().post(new OnActivityResumedEvent(getLocalClassName()));
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        QMEventBus.getInstance().post(new OnActivityPausedEvent(getLocalClassName()));
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onPause()");
    }

    /**
     * Registers each of the five receivers that is not null; any of them may be null when
     * qmQuickEvent was missing in initListeners.
     */
    protected void registerDBUpdateReceiver(QMQuickEvent quickEvent, QMContext qmContext, Localer localer,
                                            DataUpdateEventReceiverBase eventReceiverNotifier, DataUpdateEventReceiverBase eventReceiverArchivedChecker,
                                            AnalyticsEventReceiver analyticsReceiver, DataUpdateEventReceiverDBSwapListener eventDBSwapListener,
                                            DataUpdateEventReceiverXMLUpdateListener xmlUpdateListener) {
        if (eventReceiverNotifier != null) {
            eventReceiverNotifier.registerToListenForEvents();
        }
        if (eventReceiverArchivedChecker != null) {
            eventReceiverArchivedChecker.registerToListenForEvents();
        }
        if (analyticsReceiver != null) {
            analyticsReceiver.registerToListenForEvents();
        }
        if (eventDBSwapListener != null) {
            eventDBSwapListener.registerToListenForEvents();
        }
        if (xmlUpdateListener != null) {
            xmlUpdateListener.registerToListenForEvents();
        }
    }

    /**
     * The same five receivers as registerDBUpdateReceiver, listed in a different parameter order;
     * each null receiver is skipped.
     */
    protected void unregisterDBUpdateReceiver(DataUpdateEventReceiverBase eventNotifier,
                                              DataUpdateEventReceiverDBSwapListener swapListener, DataUpdateEventReceiverBase archiveChecker,
                                              AnalyticsEventReceiver analyticsReceiver, DataUpdateEventReceiverXMLUpdateListener xmlUpdateListener) {
        if (eventNotifier != null) {
            eventNotifier.unregisterToListenForEvents();
        }
        if (swapListener != null) {
            swapListener.unregisterToListenForEvents();
        }
        if (archiveChecker != null) {
            archiveChecker.unregisterToListenForEvents();
        }
        if (analyticsReceiver != null) {
            analyticsReceiver.unregisterToListenForEvents();
        }
        if (xmlUpdateListener != null) {
            xmlUpdateListener.unregisterToListenForEvents();
        }
    }

    /**
     * The register and unregister helpers below all skip a null receiver, so they can be called
     * before initListeners has created anything.
     */
    protected void registerEventNotifierReceiver(QMEventBusReceiverBase eventNotifierReceiverBase) {
        if (eventNotifierReceiverBase != null) {
            eventNotifierReceiverBase.registerToListenForEvents();
        }
    }

    protected void unregisterEventNotifierReceiver(QMEventBusReceiverBase eventNotifierReceiverBase) {
        if (eventNotifierReceiverBase != null) {
            eventNotifierReceiverBase.unregisterToListenForEvents();
        }
    }

    protected void registerInvalidStateEventReceiver(QMEventBusReceiverBase invalidStateReceiver) {
        if (invalidStateReceiver != null) {
            invalidStateReceiver.registerToListenForEvents();
        }
    }

    protected void unregisterInvalidStateEventReceiver(QMEventBusReceiverBase invalidStateEventReceiver) {
        if (invalidStateEventReceiver != null) {
            invalidStateEventReceiver.unregisterToListenForEvents();
        }
    }

    protected void registerPushRegisterEventReceiver(PushRegisterManager manager) {
        if (manager != null) {
            manager.registerToListenForEvents();
        }
    }

    protected void unregisterPushRegisterEventReceiver(PushRegisterManager manager) {
        if (manager != null) {
            manager.unregisterToListenForEvents();
        }
    }

    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent e) {
        boolean returnValue;
        // Both the back branch and the fallback pass to super, so the search key is the only one
        // handled here; returning true consumes it so the framework does nothing further with it.
        if ((iKeyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0)) {
            returnValue = super.onKeyDown(iKeyCode, e);
        } else if (iKeyCode == KeyEvent.KEYCODE_SEARCH) {
            // noinspection ResourceType
            ActivityUtility.showDebugMessage(this, "Search clicked");
            launchSearchView();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(iKeyCode, e);
        }
        return returnValue;
    }

    /**
     * The action bar is styled only while it is showing: it takes the header colour from the style
     * sheet and gets up navigation.
     */
    protected void setupActivity() {
        setTitle(qmComponent);
        setBackground();
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            ab.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void launchSearchView() {
        qmCommonActions.launchSearchView(this, qmQuickEvent);
    }

    /**
     * Subclasses override this to false to suppress the screen-active report sent from onStart.
     */
    public boolean shouldReportScreenIsActiveAnalytics() {
        return true;
    }

    /**
     * Final so the name precedence cannot be changed: a non-empty override wins, then the
     * component's analytics name, then an empty name. With override "Speakers" and no other
     * overrides, this sends reportAnalyticsByKey("Speakers", "details:primary", [""]).
     */
    public final void reportScreenIsActiveAnalytics(QMComponent component, String componentAnalyticsNameOverride,
                                                    QMAnalyticsHelper analyticsHelper) {
        String[] params = getAnalyticsParams();
        if (shouldReportScreenIsActiveAnalytics()) {
            if (!TextUtils.isEmpty(componentAnalyticsNameOverride)) {
                reportAnalyticsWithName(componentAnalyticsNameOverride, getAnalyticsViewKey(), params);
            } else if (component != null) {
                // The component's own view key is preferred; an empty one falls back to this
                // class's key, "details:primary" unless a subclass overrides it.
                String analyticsViewKey = component.getAnalyticsViewKey();
                if (TextUtility.isEmpty(analyticsViewKey)) {
                    analyticsViewKey = getAnalyticsViewKey();
                }
                reportAnalyticsWithName(component.getAnalyticsName(), analyticsViewKey, params);
            } else {
                // Without override or component, the report goes out under an empty component
                // name.
                analyticsHelper.reportAnalyticsByKey("", getAnalyticsViewKey(), params);
            }
        }
    }

    /**
     * Reports an analytics event under the component name. If an analytics
     * component name override is set, that name is used instead, so the same
     * screen shown for different components can report under different names.
     */
    public void reportAnalytics(String event, String... param) {
        if (!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
            reportAnalyticsWithName(qComponentAnalyticsNameOverride, event, param);
        } else if (qmComponent != null) {
            reportAnalyticsWithName(qmComponent.getAnalyticsName(), event, param);
        } else {
            qmAnalyticsHelper.reportAnalyticsByKey("", event, param);
        }
    }

    /**
     * Every report in this class ends here, so qmAnalyticsHelper must be set before the first
     * report.
     */
    public void reportAnalyticsWithName(String compName, String event, String... param) {
        qmAnalyticsHelper.reportAnalyticsByKey(compName, event, param);
    }

    public String[] getAnalyticsParams() {
        // Default is a single empty string, not an empty array; subclasses override this to attach
        // screen-specific values.
        return new String[]{""};
    }

    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    /**
     * Default keeps every menu item visible; subclasses override this per menu id.
     */
    protected boolean getMenuItemIsVisible(int menuId) {
        return true;
    }

    @Override
    protected boolean shouldShowActionBar() {
        return true;
    }

    @Override
    protected boolean shouldRequestActionBarDeterminateProgressBar() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the registrations made in onStart so no receiver keeps listening while the
        // activity is stopped.
        unregisterDBUpdateReceiver(mDataUpdateEventReceiverNotifier, mDataUpdateEventReceiverDBSwapListener,
                mDataUpdateEventReceiverArchivedChecker, mAnalyticsEventReceiver, mDataUpdateEventRecieverXMLUpdateListener);
        unregisterBusStops(mEventNotifierReceiverBase, mInvalidStateEventReceiver, mPushRegisterManager);
        // Undoes the initApplicationStatus call made in onStart.
        qmCommonActions.resetApplicationStatus(this, qmQuickEvent);
    }

    @Override
    protected void onDestroy() {
        // Observers are dropped before the activity is destroyed so no handler is left referenced
        // by the subject.
        if (mObservable != null) {
            mObservable.removeAllObservers();
        }
        super.onDestroy();
        QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onDestroy()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getIntent().getExtras() != null) {
            // Copies the launch extras into the saved state, so the restored bundle also carries
            // values such as the analytics name override.
            outState.putAll(getIntent().getExtras());
        }
    }

    @Override
    public void setProgressBarStatus(int progress) {
        // Scales a 0–100 value to the 0–10000 range the window progress bar uses; for example 25
        // becomes 2500.
        int displayProgress = progress * 100;
        setSupportProgress(displayProgress);
    }

    @Override
    public boolean isLoadingProgressBarVisible() {
        return isProgressBarIndeterminateVisible;
    }

    @Override
    public void setLoadingProgressBarVisible(final boolean isVisible) {
        // Posted to the UI thread because callers may run on background threads; the options menu
        // is invalidated so it can reflect the new loading state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    setSupportProgressBarIndeterminateVisibility(isVisible);
                    supportInvalidateOptionsMenu();
                }
            }
        });
    }

    // Only changes the progress indicator while the action bar is showing
    @Override
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        ActionBar ab = getSupportActionBar();
        if (ab != null && ab.isShowing()) {
            super.setSupportProgressBarIndeterminateVisibility(visible);
            isProgressBarIndeterminateVisible = visible;
        }
    }

    /**
     * The four observer methods delegate to mObservable and do nothing if it is null.
     */
    @Override
    public void registerObserver(Object key, Handler handler) {
        if (mObservable != null) {
            mObservable.registerObserver(key, handler);
        }
    }

    @Override
    public void unRegisterObserver(Object key) {
        if (mObservable != null) {
            mObservable.unRegisterObserver(key);
        }
    }

    @Override
    public void notifyObservers() {
        if (mObservable != null) {
            mObservable.notifyObservers();
        }
    }

    @Override
    public void notifyObservers(int message, Object obj) {
        if (mObservable != null) {
            mObservable.notifyObservers(message, obj);
        }
    }

    @Override
    public void refresh() {
        bindContents();
    }

    /**
     * Both dialog callbacks do nothing by default; subclasses override them to react to dialog
     * buttons.
     */
    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle bundle) {
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle bundle) {
    }

    /**
     * Registers the notifier, the invalid-state listener and the push manager, in that order;
     * unregisterBusStops undoes the same three.
     */
    protected void registerBusStops(QMEventBusReceiverBase eventNotifierReceiverBase,
                                    QMEventBusReceiverBase invalidStateEventReceiver, PushRegisterManager pushRegisterManager) {
        registerEventNotifierReceiver(eventNotifierReceiverBase);
        registerInvalidStateEventReceiver(invalidStateEventReceiver);
        registerPushRegisterEventReceiver(pushRegisterManager);
    }

    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase,
                                      QMEventBusReceiverBase invalidStateEventReceiver, PushRegisterManager pushRegisterManager) {
        unregisterEventNotifierReceiver(eventNotifierReceiverBase);
        unregisterInvalidStateEventReceiver(invalidStateEventReceiver);
        unregisterPushRegisterEventReceiver(pushRegisterManager);
    }

    /**
     * Runs only with an event; the push manager is then expected to exist, since initListeners
     * creates it during the same onStart.
     */
    private void registerGCMClient(QMQuickEvent quickEvent, PushRegisterManager pushManager) {
        if (quickEvent != null) {
            pushManager.register();
        }
    }

    /**
     * On success with a valid token the Kinesis connector is installed, which resets the failure
     * time; on error or an invalid token the default connector is used and the current time is
     * stored, so shouldFetchToken can hold back the next attempt.
     */
    private void requestAWSToken() {
        String uniqueAppIdentifier = mKinesisNetworkHelper.getUniqueAppIdentifier();
        mKinesisNetworkHelper.getAWSToken(uniqueAppIdentifier, new QMCallback<QMACLToken>() {
            @Override
            public void done(final QMACLToken qmACLToken, Exception e) {
                if ((e == null && qmACLToken.isTokenValid())) {
                    setupKinesisConnection(qmACLToken);
                } else {
                    setupDefaultAnalyticsConnector();
                    mSharedPrefUtil.putLongSharedPreferences("LastFailedFetchKinesisTokenTime",
                            System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * A failed refresh falls back to a full token request; a successful one installs a Kinesis
     * connector with the token the callback returns.
     */
    private void refreshAWSToken() {
        String uniqueAppIdentifier = mKinesisNetworkHelper.getUniqueAppIdentifier();
        mKinesisNetworkHelper.refreshAWSToken(uniqueAppIdentifier, mACLToken, new QMCallback<QMACLToken>() {
            @Override
            public void done(final QMACLToken qmaclToken, Exception e) {
                if (e!= null) {
                    requestAWSToken();
                } else {
                    setupKinesisConnection(qmaclToken);
                }

            }
        });
    }

    /**
     * A token error reported on the bus is handled like a failed request: default connector plus a
     * recorded failure time.
     */
    private Consumer<KinesisTokenErrorEvent> onRefreshKinesisTokenEvent =
            new Consumer<KinesisTokenErrorEvent>() {
        @Override
        public void accept(@NonNull KinesisTokenErrorEvent kinesisTokenErrorEvent) throws Exception {
            setupDefaultAnalyticsConnector();
            mSharedPrefUtil.putLongSharedPreferences("LastFailedFetchKinesisTokenTime",
                    System.currentTimeMillis());
        }
    };

    /**
     * An expiry reported on the bus triggers a refresh, which itself falls back to a full request
     * if it fails.
     */
    private Consumer<KinesisTokenExpiredEvent> onExpiredKinesisTokenEvent =
            new Consumer<KinesisTokenExpiredEvent>() {
        @Override
        public void accept(@NonNull KinesisTokenExpiredEvent kinesisTokenExpiredEvent)
                throws Exception {
            refreshAWSToken();
        }
    };

    /**
     * Always replaces the current connector, and clears the failure time to 0 so later starts may
     * fetch again.
     */
    private void setupKinesisConnection(final QMACLToken qmACLToken) {
        QMKinesisConnector kinesisConnector = new QMKinesisConnector(this, qmACLToken);
        getQMQuickEvent().setAnalyticsConnector(kinesisConnector);
        mSharedPrefUtil.putLongSharedPreferences("LastFailedFetchKinesisTokenTime", 0L);
    }

    private void setupDefaultAnalyticsConnector() {
        // Leaves any existing connector in place, so a Kinesis connector already installed is not
        // replaced by the default.
        if (getQMQuickEvent().getAnalyticsConnector() == null) {
            getQMQuickEvent().setAnalyticsConnector(new QMQPConnector(this, qmQuickEvent));
        }
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        // Uses the style sheet of the currently selected event; when no event matches that id, a
        // fresh style sheet is initialised and returned instead.
        QMMultiEventManager multiEventManager = getMultiEventManager();
        String id = multiEventManager.getCurrentQuickEventId();
        QMQuickEvent event = multiEventManager.getQuickEvent(id);
        QMStyleSheet styleSheet;
        if (event == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        } else {
            styleSheet = event.getStyleSheet();
        }
        return styleSheet;
    }

}
