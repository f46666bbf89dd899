package com.dralatix.snap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.languages.AvailableLanguagesListFragment;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.conference.pushmessaging.adapter.PushMessageAdapter;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverXMLUpdateListener;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeInfo;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.button.QMButtonNavigationHelper;
import com.dralatix.qmactivity.detailwidget.widget.button.QMNavigationButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.service.ContainerQuickEventDownloaderHelper;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;

public class ContainerMainFragmentActivity extends QMToolbarFragmentActivity implements
        ContainerMyQuickEventsFragment.QuickEventActionListener,
        ContainerSearchEventsFragment.SnapEventDownloadListener,
        SnapFactory.SnapFactoryGetSnapInfoCallback,
        AvailableLanguagesListFragment.OnLocaleSelectedListener,
        OnDownloadReceiver,
        AvailableLanguagesListFragment.OnContainerLangNameSelectedListener,
        AlertDialogFragmentListener, PushMessageAdapter.PushMessageClickListener {

    /**
     * Ids handed to QMAlertDialogFragment.newInstance; onPositiveButtonClicked and
     * onNegativeButtonClicked ignore them, so they only tag which dialog is showing.
     */
    static final int DIALOG_SNAP_DOWNLOAD_ERROR = 234;
    static final int DIALOG_LANGUAGE_CHANGE_ERROR = 235;
    static final int DIALOG_UPGRADE_MESSAGE = 236;
    /**
     * Request code for the per-event language picker opened by showLanguageSelection;
     * onActivityResult then reads the "quickEventID" extra from the result and launches that
     * event.
     */
    private static final int EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE = 3000;

    /**
     * Each language choice builds a new receiver and overwrites this reference; the receiver
     * unregisters itself from the bus once its update reaches a final state.
     */
    private ContainerLanguageSwitchDownloadEventReceiver mContainerLanguageSwitchDownloadEventReceiver;
    private QuickEventLanguageSwitchDownloadEventReceiver mQuickEventLanguageSwitchDownloadEventReceiver;
    /**
     * Container-settings key holding the wall-clock millis of the last data update triggered by
     * checkContainerDataUpdate.
     */
    public static final String LAST_CONTAINER_DATA_UPDATE = "lastContainerDataUpdate";

    /**
     * Field injection is filled by appComponent.injectContainerMainFragmentActivity in onCreate;
     * dbManager is used when deleting files of a cancelled download.
     */
    @Inject
    QMDatabaseManager dbManager;
    @Inject
    AppUpgradeInfo mAppUpgradeInfo;

    /**
     * Cast from qmComponent in setupActivity; it supplies the three DAOs, event info lookups,
     * UUID-to-app-id mapping and the launchEvent bundle.
     */
    private QMContainerComponent mQPContainerComponent;
    private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    private ContainerQuickEventDAO mQuickEventDAO;
    /**
     * Used in downloadSnapEvent to mark files already on the device as ready for another attendee.
     */
    private QuickEventDownloadStateManager mSnapFileManager;
    private ContainerQuickEventDownloaderHelper mQuickEventDownloadHelper;
    /**
     * Progress dialog shown during a PIN or QR lookup; getInfoDidFinish and
     * getInfoDidFailWithMessage dismiss it on the UI thread.
     */
    private ProgressDialog dialog;
    private ImageView mHeaderImageView;
    private RelativeLayout mHeaderLayout;
    private Toolbar mToolbar;

    /**
     * Overlay returned by UiBlockerFragment.block during a language switch; both receivers push
     * update progress into it while it is non-null.
     */
    private UiBlockerFragment mBlockerFragment;
    private Navigation mNavigationButtons;
    private SnapFactory mFactory;
    private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;
    private ContainerSettingsDAO mContainerSettingsDAO;
    /**
     * Scan result kept by onActivityResult and handled, then cleared, in the next onResume.
     */
    private String mScannedQRCodeContents;

    /**
     * Goes up on each download-start broadcast and down on finish, cancel or fail;
     * Navigation.unselectAll sets it back to 0.
     */
    private int mAutoOpenDownloadCount = 0;
    private Context mContext;
    /**
     * Set by showFirstLoadFragment and read right after it in setContent to pick the matching
     * highlighted button.
     */
    private boolean mFirstLoadContainerMyQuickEventsFragment;
    /**
     * Millis of the last ACTION_DOWN on the header image, compared on ACTION_UP to detect the long
     * press.
     */
    private long lastTime;
    /**
     * Tag of the fragment currently in event_fragment; each tab action compares against it so
     * tapping the active tab does not add the same fragment again.
     */
    private String mPreviousSelectedFragmentTAG;
    @Inject
    QMMultiEventManager multiEventManager;
    /**
     * Redirect from a clicked push message, held until launchEvent attaches it to the result
     * intent and clears it.
     */
    private Intent mRedirectIntent;
    /**
     * Counts consecutive back presses; any other key resets it to 0.
     */
    private int backCounter = 0;

    /**
     * True only between onResume and onPause; committing fragments or showing dialog fragments
     * outside that window is skipped.
     */
    private boolean mCanPerformFragmentTransactions = false;
    /**
     * Set when a language update ends; onResume and removeLanguageFragment use it to unblock and
     * pop the language screen late if the activity was paused at the time.
     */
    private boolean mHasLanguageDownloadCompleted = false;
    /**
     * Hold time in milliseconds on the header image needed to open developer settings.
     */
    private int longClickDuration = 3000;

    @Override
    protected void bindFragments() {
        // Left empty by design; fragments are switched through the bottom navigation bar
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.container_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before anything below reads dbManager, mAppUpgradeInfo or
        // multiEventManager.
        appComponent.injectContainerMainFragmentActivity(this);

        // The toolbar from the shared layout is hidden; the header and the bottom bar replace it
        // on this screen.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }

        mContext = this;

        // configure activities
        setupActivity();

        // A fresh start goes through bindContents, which also wires the header long press; a
        // restart only rebuilds the bottom bar and restores its saved selection.
        if (savedInstanceState == null) {
            bindContents();
        } else {
            // Activity re-starting
            setContent(savedInstanceState);
        }

        // style views
        styleViews();
        // The helper gets its dependencies from the app component before use; onDestroy cancels
        // all its downloads.
        mQuickEventDownloadHelper = new ContainerQuickEventDownloaderHelper();
        appComponent.injectContainerQuickEventDownloadService(mQuickEventDownloadHelper);
        // The factory reports lookup results back here through getInfoDidFinish and
        // getInfoDidFailWithMessage.
        mFactory = new SnapFactory(this, mMyContainerQuickEventDAO, null, this, null);
        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        // Registers this activity as the OnDownloadReceiver for start, progress, finish, cancel
        // and fail broadcasts; onDestroy unregisters it.
        mSnapDownloadReceiverHelper.register(this);

        // The shared-preference flag makes the first-run language choice happen once;
        // selectLanguage sets it in each branch that picks a locale.
        if(!mSharedPrefUtil.getBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false)){
            selectLanguage();
        }
        // Runs last because it may press the search button, which needs mNavigationButtons built
        // by setContent.
        checkForRedirectIntent();
    }

    /**
     * Picks the container locale on first run. Online, a single available locale is used directly,
     * several locales with no match from getSnapAppAvailableLocale open a picker the user cannot
     * skip, and otherwise the matched locale is used. With an empty locale map none of these
     * branches runs and the flag stays false, so the choice is tried again on the next create.
     * Offline, the first entry of the default locales is used.
     */
    private void selectLanguage(){
        if(ActivityUtility.isOnline(mContext)){
            String lang = getQMQuickEvent().getSnapAppAvailableLocale();
            if (getQMQuickEvent().getLocales().size() == 1){
                // Only the map's value is used; populateQuickEventLocales fills such maps as
                // language name to locale, so the value is the locale code.
                String locale = getQMQuickEvent().getLocales().entrySet().iterator().next().getValue();
                // The call registers the update receiver and blocks the UI before triggerUpdate
                // starts, so no progress or completion event for that locale is missed.
                onContainerLangNameSelected(locale);
                qmQuickEvent.getDataUpdateManager().triggerUpdate(locale, true);
                mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
            }else if(!getQMQuickEvent().getLocales().isEmpty() && lang == null){
                Intent languageIntent = new Intent(mContext, ContainerLanguagesFragmentActivity.class);
                // The launching intent's extras are reused, so whatever they carry also reaches
                // the language activity.
                Bundle b = getIntent().getExtras();
                b.putString("snapEventAppId", qmQuickEvent.getAppId());
                b.putBoolean("containerLanguageSelectCannotSkip", true);
                languageIntent.putExtras(b);

                // The result returns under the settings request code, which onActivityResult
                // answers by refreshing the fragment and relabelling the bottom bar.
                startActivityForResult(languageIntent, ContainerSettingDetailsFragment.CONTAINER_SETTINGS_LANGUAGE_INTENT_CODE);
                mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
            }else if(!getQMQuickEvent().getLocales().isEmpty()){
                onContainerLangNameSelected(lang);
                qmQuickEvent.getDataUpdateManager().triggerUpdate(lang, true);
                mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
            }
        }else{
            String locale = getQMQuickEvent().getDefaultLocales().entrySet().iterator().next().getValue();
            onContainerLangNameSelected(locale);
            qmQuickEvent.getDataUpdateManager().triggerUpdate(locale, true);
            mSharedPrefUtil.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mNavigationButtons != null) {
            // The bottom-bar selection is written here and read back by setContent through
            // restoreState.
            mNavigationButtons.saveState(savedInstanceState);
        }
    }

    @Override
    public void onStart(){
        super.onStart();

        // On every start the container's database for its current app id and selected locale is
        // offered to swapDatabaseIfTimestampAvailable.
        String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
        QMDatabaseManager dbManager = getDatabaseManager();
        dbManager.swapDatabaseIfTimestampAvailable(dbContext);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Set before the steps below so that removeLanguageFragment and a QR lookup run in a state
        // where fragment transactions are allowed.
        mCanPerformFragmentTransactions = true;
        // Finishes a language switch whose completion event arrived while paused, when the unblock
        // and pop were skipped.
        if (mHasLanguageDownloadCompleted) {
            removeLanguageFragment();
        }

        // The scan result is handled here rather than in onActivityResult and cleared afterwards
        // so it runs only once.
        if (!TextUtils.isEmpty(mScannedQRCodeContents)) {
            handleQRCodeScannedUrl(mScannedQRCodeContents);
            mScannedQRCodeContents = null;
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // From here on, callbacks only record state; dialogs and back-stack pops wait for the next
        // onResume.
        mCanPerformFragmentTransactions = false;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // If the component is not a QMContainerComponent the cast fails; if it is null the DAOs
        // stay null and later handlers that read them cannot work.
        mQPContainerComponent = (QMContainerComponent) qmComponent;
        if (mQPContainerComponent != null) {
            mQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
            mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
            mContainerSettingsDAO = mQPContainerComponent.getSnapSettingsDAO();
        }
        // The state manager is created on every setup, independent of the component check above.
        mSnapFileManager = new QuickEventDownloadStateManager(this);

        mHeaderLayout = (RelativeLayout) findViewById(R.id.snap_header_layout);
        mHeaderImageView = (ImageView) findViewById(R.id.snap_header);

        // Analytics for this screen report under this fixed name.
        qComponentAnalyticsNameOverride = "SnapApp";
    }

    @Override
    protected void styleViews() {
    }

    private void setContent(Bundle savedInstanceState) {
        // The bar is rebuilt on each call; bindBottomNavigationBar clears the old button views
        // first.
        bindBottomNavigationBar(mContext, qmContext, styleSheet);
        // With no saved state the first fragment is chosen from the stored events; otherwise the
        // saved selection is restored and the fragment manager restores the content.
        if (savedInstanceState == null) {
            showFirstLoadFragment(mContext);
            if(mFirstLoadContainerMyQuickEventsFragment){
                this.mNavigationButtons.selectMyEvents();
            } else {
                this.mNavigationButtons.selectSearch();
            }
        } else {
            this.mNavigationButtons.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void bindContents() {
        // Setup is done in setContent; a long press on the header opens the developer settings.
       setContent(null);
        // ACTION_DOWN returns true so the view keeps delivering the gesture, and ACTION_UP
        // measures the hold. For example, a press lasting 3500 ms exceeds 3000 and opens developer
        // settings for the container app id, while exactly 3000 ms does not. ACTION_UP returns
        // false and every other action returns true.
        mHeaderImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    long elapsedTime = System.currentTimeMillis() - lastTime;
                    if (elapsedTime > longClickDuration) {
                        Bundle b = new Bundle();
                        b.putString("snapEventAppId", qmQuickEvent.getAppId());
                        Intent intent = new Intent(mContext, QMDeveloperSettingsFragmentActivity.class);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    protected void registerDBUpdateReceiver(QMQuickEvent quickEvent, QMContext qmContext,
            Localer localer, DataUpdateEventReceiverBase eventReceiverNotifier,
            DataUpdateEventReceiverBase eventReceiverArchivedChecker,
            AnalyticsEventReceiver analyticsReceiver,
            DataUpdateEventReceiverDBSwapListener eventDBSwapListener,
            DataUpdateEventReceiverXMLUpdateListener xmlUpdateListener) {
        // Only forwards to the superclass; the override adds no receivers of its own.
        super.registerDBUpdateReceiver(quickEvent, qmContext, localer, eventReceiverNotifier,
                eventReceiverArchivedChecker, analyticsReceiver, eventDBSwapListener, xmlUpdateListener);
    }

    @Override
    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase,
            QMEventBusReceiverBase invalidStateEventReceiver,
            PushRegisterManager pushRegisterManager) {
        super.unregisterBusStops(eventNotifierReceiverBase, invalidStateEventReceiver, pushRegisterManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A QR result is only stored here; onResume then performs the online lookup.
        if(requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null) {
                    QL.with(qmContext, this).d("Scanned contents: " + scanResult.getContents());
                    mScannedQRCodeContents = scanResult.getContents();
                }
            }

        }else if (requestCode == EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE) {
            // Reads "quickEventID" from the picker's result, makes it the current event and tries
            // to launch it.
            String currentQuickEventId = data.getStringExtra("quickEventID");
            multiEventManager.setCurrentQuickEventId(currentQuickEventId);
            launchEvent(currentQuickEventId);
        } else if(requestCode == ContainerSettingDetailsFragment.CONTAINER_SETTINGS_LANGUAGE_INTENT_CODE){
                // After the container language changes in settings, the shown fragment reloads and
                // the bottom-bar labels are re-read from the localer.
                refreshFragmentContents();
                updateNavigationBarTextAfterLanguageChange();
        }else{
            // Unrecognized request code, let the base class handle it
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handledEvent = false;
        // Two back presses in a row send the task to the background instead of closing it; the
        // first shows the exit hint toast. For example, back, back gives counter 1 (toast) then 2,
        // which resets it to 0 and calls moveTaskToBack. For any other key it returns false
        // without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backCounter++;
            handledEvent = true;
            if (backCounter == 2) {
                backCounter = 0;
                moveTaskToBack(true);
            } else {
                ActivityUtility.showShortToastMessage(this, localer.getContainerString(L.ALERT_APP_EXIT_MESSAGE, getString(R.string.ALERT_APP_EXIT_MESSAGE)));
            }
        } else {
            backCounter = 0;
        }
        return handledEvent;
    }

    /**
     * Loads the container's own record only to read its app version, which SnapUrlHelper turns
     * into a query suffix appended to the scanned text. The lookup is tagged with the qrscan
     * target so a failure shows the invalid-QR message.
     */
    private void handleQRCodeScannedUrl(String snapUrl) {
        if (ActivityUtility.isOnline(this)) {
            QMContainerQuickEvent snapEvent = mQuickEventDAO.init(qmComponent.getQMQuickEvent().getAppId());
            String snapEventUrl = SnapUrlHelper.getInstance().getSnapEventDownloadUrl(this,
                    "", snapEvent.getSnapAppVersion(), true, "", multiEventManager);
            // The record is released right after its version has been read.
            snapEvent.invalidate();
            snapEvent = null;
            String url = snapUrl + snapEventUrl;
            dialog = new ProgressDialog(this);
            dialog.setMessage(localer.getContainerString(L.SNAP_LOOKING_FOR_EVENT, getString(R.string.SNAP_LOOKING_FOR_EVENT)));
            dialog.setIndeterminate(true);
            dialog.show();
            mQPContainerComponent.getEventInfo(mFactory.getSnapEventSynopsisCallback(SnapFactory.SNAP_GET_INFO_TARGET.qrscan), url);
        } else {
            ActivityUtility.showMissingInternetToast(this);
        }
    }

    /**
     * Does nothing for an empty appId. With container login, an event already on the device for
     * another attendee is reused: its files are marked ready, a my-event row is saved for this
     * attendee, and the event's uuid is added to that attendee's restore set, with no new
     * download. Otherwise, or without container login, the full download path runs.
     */
    @Override
    public void downloadSnapEvent(String appId, String password) {
        if (!TextUtils.isEmpty(appId)) {
            if (getQMQuickEvent().isContainerLogin()) {
                String attendeeID = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
                QMMyContainerQuickEvent myEventEntry = mMyContainerQuickEventDAO.init(appId);
                // check if the event has already been downloaded on this device by another attendee
                if (myEventEntry.isDownloadedByOtherAttendee(attendeeID)) {
                    // download version exists for this event with another attendee
                    QMContainerQuickEvent quickEvent = mQuickEventDAO.init(appId);
                    // If any step fails it is logged and the method returns before the progress
                    // update and tab switch; the finally block still releases quickEvent.
                    try {
                        // mark the downloaded files as ready for this attendee
                        mSnapFileManager.markReady(new QMContext(appId), attendeeID);
                        // create a version of my snap event with this attendee
                        mMyContainerQuickEventDAO.saveToMySnapEvent(quickEvent, attendeeID);
                        // add the uuid of this quick event to the list of uuids to restore
                        QMPersistenceSharedPreferenceManager persistentSPManager =  multiEventManager.getContainerQuickEvent().getPersistenceSharedPreferences(ContainerMainFragmentActivity.this);
                        // The restore set is stored per attendee under a key from
                        // makeContainerUpgradeKey; when no set is stored yet (null) nothing is
                        // written.
                        Set<String> uuidSet = persistentSPManager.getStringSetSharedPreferences(TextUtility.makeContainerUpgradeKey("applicationUpgradeRestoreUuids", attendeeID));
                        if (uuidSet != null) {
                            // do we already have this uuid stored, if not then add it to the persistent set
                            if(!uuidSet.contains(quickEvent.getUuid())) {
                                uuidSet.add(quickEvent.getUuid());
                                // The whole set is written back, since only the in-memory copy was
                                // changed.
                                persistentSPManager.putStringSetSharedPreferences(TextUtility.makeContainerUpgradeKey("applicationUpgradeRestoreUuids", attendeeID), uuidSet);
                            }
                        }
                    } catch (Exception e) {
                        QL.with(qmContext, this).d("Failed to save event: " + e.getMessage());
                        return;
                    } finally {
                        if (quickEvent != null) {
                            quickEvent.invalidate();
                            quickEvent = null;
                        }
                    }
                    ContainerMyQuickEventsFragment fragment =
                            getCurrentFragmentContent(ContainerMyQuickEventsFragment.class);
                    if (fragment != null) {
                        // 100 shows the reused event as complete because no download follows.
                        fragment.updateMyEventProgress(100, appId, mQPContainerComponent);
                    }
                    showContainerMyEventsFragment();
                } else { // meaning download does not exist locally or for this user.
                    downloadSnapEventHelper(appId, password);
                }
                myEventEntry.invalidate();
                myEventEntry = null;
            } else {
                downloadSnapEventHelper(appId, password);
            }
        }
    }

    /**
     * Three outcomes: a locked event with an empty password shows the lock dialog, an event not
     * enabled on this platform shows an error, and otherwise, if online, the download starts for
     * the current attendee. Each branch releases sEvent itself.
     */
    public void downloadSnapEventHelper(String appId, String password) {
        QMContainerQuickEvent sEvent = mQuickEventDAO.init(appId);
        if (SnapEventStatusUtil.getInstance().isLocked(sEvent.getStatus())
                && TextUtils.isEmpty(password)) {
            mFactory.showEventLockDialog(appId);
            sEvent.invalidate();
            sEvent = null;
        } else if (!SnapEventStatusUtil.getInstance().isEnabledOnThisPlatform(sEvent
                .getPlatforms())) {
            mFactory.showErrorDialog(
                    localer.getContainerString(L.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_TITLE,
                            getString(R.string.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_TITLE)),
                    localer.getContainerString(L.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_MESSAGE,
                            getString(R.string.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_MESSAGE)));
            sEvent.invalidate();
            sEvent = null;
        } else {
            if (ActivityUtility.isOnlineForAction(this)) {
                mQuickEventDownloadHelper.startDownload(this, sEvent, mQuickEventDAO,
                        mMyContainerQuickEventDAO, password,
                        getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                ContainerMyQuickEventsFragment fragment =
                        getCurrentFragmentContent(ContainerMyQuickEventsFragment.class);
                if (fragment != null) {
                    // -1 goes to the list fragment as the first progress value, before the
                    // download reports any real progress.
                    fragment.updateMyEventProgress(-1, sEvent.getAppId(), mQPContainerComponent);
                }
                // Switches to My Events so the new download's progress is visible; it does nothing
                // if that tab is already shown.
                showContainerMyEventsFragment();
            }
            sEvent.invalidate();
            sEvent = null;
        }
    }

    /**
     * Looks up an event by PIN through the synopsis target; the result comes back through
     * getInfoDidFinish or getInfoDidFailWithMessage, which close the progress dialog.
     */
    public void addEvent(String pin) {
        if (ActivityUtility.isOnline(this)) {
            mQPContainerComponent.getEventSynopsis(
                    mFactory.getSnapEventSynopsisCallback(SnapFactory.SNAP_GET_INFO_TARGET.synopsis), pin);
            dialog = new ProgressDialog(this);
            dialog.setMessage(localer.getContainerString(L.ALERT_VERIFYING_EVENT_ID, getString(R.string.ALERT_VERIFYING_EVENT_ID)));
            dialog.setIndeterminate(true);
            dialog.show();
        } else {
            ActivityUtility.showMissingInternetToast(this);
        }
    }

    @Override
    public <F extends QMFragment> F getCurrentFragmentContent(Class<F> type) {
        // All content fragments sit in R.id.event_fragment; callers check the result for null
        // because the shown fragment may be of another type.
        return getCurrentFragmentForContainer(R.id.event_fragment, type);
    }

    /**
     * Called from download callbacks wrapped in runOnUiThread; progress goes to the list only
     * while My Events is showing.
     */
    private void notifySnapEventDownloadProgress(int progress, String appId) {
        ContainerMyQuickEventsFragment fragment = getCurrentFragmentContent(ContainerMyQuickEventsFragment.class);
        if (fragment != null) {
            fragment.updateMyEventProgress(progress, appId, mQPContainerComponent);
        }
    }

    /**
     * Shows the app-update message when the most recent upgrade status has a type other than none.
     * While paused the popup is skipped, not queued, because showing a dialog fragment needs a
     * resumed activity.
     */
    private void checkAndShowUpgradePopup(){
        // Only show the popup if the fragments are not yet saved
        if(mCanPerformFragmentTransactions) {
            AppUpgradeStatus upgradeStatus = mAppUpgradeInfo.getMostRecentUpgradeStatus();
            QMAlertDialogFragment dialog = null;
            String message = "";
            String okButton = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
            String title = localer.getContainerString(L.LABEL_APP_UPDATE_TITLE, getString(R.string.LABEL_APP_UPDATE_TITLE));
            if (!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
                // An upgrade took place, so show the upgrade message
                message = localer.getContainerString(L.LABEL_APP_UPDATE_MESSAGE, getString(R.string.LABEL_APP_UPDATE_MESSAGE));
                dialog = QMAlertDialogFragment.newInstance(DIALOG_UPGRADE_MESSAGE, null, title, message, okButton, null);
            }
            if (dialog != null) {
                dialog.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
            }
        }
    }

    /**
     * Asks whichever QMFragment fills event_fragment to reload its data; with no fragment there it
     * does nothing.
     */
    public void refreshFragmentContents() {
        QMFragment frag = getCurrentFragmentContent(QMFragment.class);
        if (frag != null) {
            frag.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // The broadcast receiver and all pending downloads are released before the superclass
        // teardown.
        if(mSnapDownloadReceiverHelper != null) {
            mSnapDownloadReceiverHelper.unregisterReceiver();
        }
        // Pending event downloads are cancelled when the activity is destroyed.
        if (mQuickEventDownloadHelper != null) {
            mQuickEventDownloadHelper.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void onPushMessageClicked(String appId, Intent redirectIntent) {
        if (!TextUtility.isEmpty(appId)) {
            mRedirectIntent = redirectIntent;
            onMyQuickEventLaunch(appId);
        }
    }

    @Override
    public void onMyQuickEventLaunch(String appID) {
        ActivityUtility.showProgressDialog(getSupportFragmentManager(),
                localer.getContainerString(L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)));

        LaunchQuickEventAsyncTask initTask = new LaunchQuickEventAsyncTask(appID);
        initTask.execute();
    }

    /**
     * The constructor reads the my-event row on the calling thread; doInBackground makes the
     * container component current and loads the event's data; onPostExecute runs on the UI thread,
     * dismisses the dialog, continues with launchQuickEvent and releases the row.
     */
    private class LaunchQuickEventAsyncTask extends AsyncTask<Void, Void, Void> {
        private QMMyContainerQuickEvent myEvent;

        public LaunchQuickEventAsyncTask(String myQuickEventId) {
            myEvent = mMyContainerQuickEventDAO.init(myQuickEventId);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mQPContainerComponent.setAsCurrentQuickEvent();
            multiEventManager.loadQuickEvents(ContainerMainFragmentActivity.this, myEvent.getAppId());
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            ActivityUtility.dismissProgressDialog(getSupportFragmentManager() );
            launchQuickEvent(myEvent);
            myEvent.invalidate();
            myEvent = null;
        }
    }

    /**
     * The event opens directly when it already has a selected locale or when the container's
     * locale is among the event's locales; otherwise its language list is filled and the user must
     * pick one first. For example, an event with no saved locale whose locale list lacks the
     * container's locale goes to the picker. On a direct launch the manager's candidate locale
     * becomes its selected locale.
     */
    private void launchQuickEvent(QMMyContainerQuickEvent myQuickEvent) {
        QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(myQuickEvent.getAppId());
        String eventSelectedLocale = localeManager.getQuickEventSelectedLocale();
        String containerSelectedLocale = getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale();
        boolean localeIsSelected = true;
        if(TextUtils.isEmpty(eventSelectedLocale) && (ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(myQuickEvent.getLocales(), containerSelectedLocale) == null) ) {
            localeIsSelected = false;
        }else{
            localeIsSelected = true;

        }
        if(localeIsSelected){
            localeManager.setSelectedLocale(localeManager.getCandidateLocale());
            multiEventManager.setCurrentQuickEventId(myQuickEvent.getAppId());
            launchEvent(myQuickEvent.getAppId());
        }else{
            populateQuickEventLocales(myQuickEvent);
            showLanguageSelection(myQuickEvent.getAppId());
        }
    }

    /**
     * Reads two parallel JSON arrays and maps language name i to locale i in the event's locale
     * map. For example, locales ["en","de"] and names ["English","Deutsch"] add English→en and
     * Deutsch→de. optString returns an empty string for an index missing from the names array. A
     * parse error is logged, and entries added before it stay in the map.
     */
    private void populateQuickEventLocales(QMMyContainerQuickEvent myQuickEvent){
        Map<String, String> quickEventLocales = multiEventManager.getQuickEvent(myQuickEvent.getAppId()).getLocales();
        try {
            JSONArray locales = new JSONArray(myQuickEvent.getLocales());
            JSONArray languageNames = new JSONArray(myQuickEvent.getLanguages());

            for (int i = 0; i < locales.length(); i++) {
                quickEventLocales.put(languageNames.optString(i), locales.optString(i));
            }

        } catch (Exception e) {
            QL.with(qmContext, this).d("Failed to get locales of quick event.");
        }
    }

    @Override
    public void onShouldCancelQuickEventDownload(QMMyContainerQuickEvent myEvent) {
        // The download is stopped first; the shared cleanup then deactivates the my-event row and
        // deletes the event's files.
        String appId = myEvent.getAppId();
        mQuickEventDownloadHelper.cancelDownload(appId);
        onDownloadCanceled(appId);
    }

    private void showLanguageSelection(String appId){
        Intent intent = new Intent(mContext, ContainerLanguagesFragmentActivity.class);
        // A fresh bundle is built here, unlike selectLanguage, which reuses the launching intent's
        // extras.
        Bundle bundle = new Bundle();
        bundle.putString("snapEventAppId", appId);
        bundle.putBoolean("containerLanguageSelectCannotSkip", true);
        intent.putExtras(bundle);

        startActivityForResult(intent, ContainerMainFragmentActivity.EVENT_LANGUAGE_ON_CONTAINER_INTENT_CODE);
    }

    @Override
    public void getInfoDidFinish(final QMContainerQuickEvent event, final Bundle bundle) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                ContainerQuickEventDAO quickEventpDAO = mQPContainerComponent.getSnapEventDAO();
                QMContainerQuickEvent newlyInsertedSnapEvent = quickEventpDAO.init(event.getObjectId());
                boolean newQuickEventExists = newlyInsertedSnapEvent.exists();
                newlyInsertedSnapEvent.invalidate();
                newlyInsertedSnapEvent = null;
                if (!newQuickEventExists) {
                    QL.with(qmContext, this)
                            .d("No QuickEvent found. Failed to save" + event.toString());
                    mFactory.showErrorDialog(
                            localer.getContainerString(L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE)),
                            localer.getContainerString(L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE,
                                    getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
                } else {
                    QMMyContainerQuickEvent myEvent = mMyContainerQuickEventDAO.init(event.getAppId());
                    if (myEvent.exists()) {
                        mFactory.showErrorDialog(
                                localer.getContainerString(L.ALERT_EXISTING_EVENT, getString(R.string.ALERT_EXISTING_EVENT)),
                                localer.getContainerString(L.ALERT_EVENT_EXISTING_MESSAGE,
                                        getString(R.string.ALERT_EVENT_EXISTING_MESSAGE),
                                        event.getName()));
                    } else {
                        mFactory.showEventInfo(event.getAppId());
                    }
                    myEvent.invalidate();
                    myEvent = null;
                }
            }
        });
    }

    @Override
    public void getInfoDidFailWithMessage(String error, final Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();

                // The category in the bundle says which lookup failed: qrscan shows invalid-QR
                // texts, and any other or missing category shows the invalid event-id texts.
                if (bundle != null && SnapFactory.SNAP_GET_INFO_TARGET.qrscan.name().equals(
                        bundle.getString("category"))) {
                    mFactory.showErrorDialog(
                            localer.getContainerString(L.LABEL_INVALID_QR, getString(R.string.LABEL_INVALID_QR)),
                            localer.getContainerString(L.LABEL_INVALID_QR_MSG, getString(R.string.LABEL_INVALID_QR_MSG)));
                } else {

                    mFactory.showErrorDialog(
                            localer.getContainerString(L.ALERT_EVENT_ID_INVALID_TITLE,
                                    getString(R.string.ALERT_EVENT_ID_INVALID_TITLE)),
                            localer.getContainerString(L.ALERT_EVENT_ID_INVALID_MESSAGE,
                                    getString(R.string.ALERT_EVENT_ID_INVALID_MESSAGE)));
                }
            }
        });
    }

    @Override
    public void onLocaleSelected(String appId, QMLocale locale) {
        QMDBContext dbContext = new QMDBContext(appId, locale.getLocale());
        mQuickEventLanguageSwitchDownloadEventReceiver = new QuickEventLanguageSwitchDownloadEventReceiver(dbContext);
        mQuickEventLanguageSwitchDownloadEventReceiver.registerToListenForEvents();
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content, false, localer.getContainerString(L.ALERT_SETTING_LANGUAGE, getString(R.string.ALERT_SETTING_LANGUAGE)));
    }

    @Override
    public void onLocaleListLoaded(String appId, ArrayList<QMLocale> locales) {
        // Some event does not have language setting and return null. Directly view the event
        // as the event does not need language switch
        if (locales == null || locales.isEmpty()) {
            // Opens whichever event multiEventManager holds as current, not necessarily appId.
            launchEvent(multiEventManager.getCurrentQuickEventId());
        }
    }

    private void autoOpenQuickEvent(String appId) {
        // Opens the event only when the count shows exactly one download in progress. For example,
        // two downloads started give 2; the first to finish sees 2 and is not opened, then drops
        // the count to 1; the second sees 1 and opens.
        if (mAutoOpenDownloadCount == 1) {
            onMyQuickEventLaunch(appId);
        }
    }

    @Override
    public void onDownloadFinished(Intent intent) {
        // Progress 100 is posted to the UI thread, while the existence check, analytics and
        // auto-open run on the calling thread.
        final String appId = intent.getExtras().getString("snapAppId");
        runOnUiThread(new Runnable() {
            public void run() {
                notifySnapEventDownloadProgress(100, appId);
            }
        });
        QMContainerQuickEvent event = mQuickEventDAO.init(appId);
        if (event.exists()) {
            reportAnalytics("success:primary", appId);
            autoOpenQuickEvent(appId);
        }

        // The decrement comes after autoOpenQuickEvent so the finishing download is still counted
        // when the check runs.
        mAutoOpenDownloadCount--;
        event.invalidate();
    }

    /**
     * Start and end broadcasts must pair up for the count to return to 0.
     */
    @Override
    public void onDownloadStarted(Intent intent) {
        mAutoOpenDownloadCount++;
    }

    @Override
    public void onDownloadCanceled(Intent intent) {
        mAutoOpenDownloadCount--;
    }

    /**
     * Deactivates the my-event row and deletes the event's downloaded contents. A failure in
     * inActivate is printed, and file deletion still goes ahead. The fragment is refreshed in
     * every case, including when the row does not exist.
     */
    protected void onDownloadCanceled(String appId) {
        QMMyContainerQuickEvent mySnapEvent = mMyContainerQuickEventDAO
                .init(appId);
		/* clean up */
        if (mySnapEvent.exists()) {
            try {
                mySnapEvent.inActivate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // clean up files
            QuickEventComponent quickEventComponent = qmQuickEvent
                    .getQuickEventComponent();
            // Dependencies come from the container's QuickEventComponent, plus the injected
            // dbManager.
            QuickEventFileManager quickEventFileManager = new QuickEventFileManager(
                    this, quickEventComponent.getDatabaseEncryptionHelper(),
                    quickEventComponent.getMultiEventManager(), dbManager,
                    quickEventComponent.getFileManager());
            quickEventFileManager.deleteContents(mySnapEvent.getAppId());
        }
        mySnapEvent.invalidate();
        mySnapEvent = null;

        // refresh fragments
        refreshFragmentContents();
    }

    @Override
    public void onDownloadFailed(Intent intent) {
        mAutoOpenDownloadCount--;
        // Nothing happens while finishing; the error dialog needs a resumed activity, while the
        // refresh runs whenever the activity is not finishing.
        if (!this.isFinishing()) {
            // Only show the popup if the fragments are not yet saved
            if(mCanPerformFragmentTransactions) {
                String snapMessage = localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, getString(R.string.ALERT_EVENT_INSTALL_ERROR));
                String okButton = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
                QMAlertDialogFragment dialogFrag =
                        QMAlertDialogFragment.newInstance(DIALOG_SNAP_DOWNLOAD_ERROR,
                                null, null, snapMessage, okButton, null);
                dialogFrag.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
            }
            refreshFragmentContents();
        }
    }

    @Override
    public void onDownloadProgressChange(final Intent intent) {
        // Both the progress value and the app id come from the broadcast extras and are read on
        // the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                notifySnapEventDownloadProgress(
                        intent.getExtras().getInt("SnapAppDownloadProgress"),
                        intent.getExtras().getString("snapAppId"));
            }
        });
    }

    /**
     * Posts the unblock to the UI thread so any thread can call it.
     */
    private void unblockUIBlocker(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                UiBlockerFragment.unblock(fm);
            }
        });
    }


    @Override
    public void onContainerLangNameSelected(String locale) {

        // The locale is only a candidate here; the receiver makes it the selected locale when the
        // update completes or is not found.
        QMLocaleManager localeManager = qmQuickEvent.getQMEventLocaleManager();
        localeManager.setCandidateLocale(locale);

        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
        mContainerLanguageSwitchDownloadEventReceiver = new ContainerLanguageSwitchDownloadEventReceiver(dbContext);
        mContainerLanguageSwitchDownloadEventReceiver.registerToListenForEvents();
        // Blocks R.id.content_layout, which is a different container from the R.id.content used
        // for per-event language switches.
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content_layout, false, localer.getContainerString(L.ALERT_SETTING_LANGUAGE, getString(R.string.ALERT_SETTING_LANGUAGE)));
    }

    /**
     * Runs only after a language update ended; it removes the blocker and pops the "language"
     * back-stack entry when that fragment is visible, then clears the flag so this cleanup runs
     * once.
     */
    private void removeLanguageFragment(){
        if (mHasLanguageDownloadCompleted) {
            FragmentManager fm = getSupportFragmentManager();
            UiBlockerFragment.unblock(fm);
            if (fm.findFragmentByTag("language") != null
                    && fm.findFragmentByTag("language").isVisible()) {
                fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            mHasLanguageDownloadCompleted = false;
        }
    }

    /**
     * Follows a container language update. The bus delivers every context's events, so each
     * handler acts only when the event's context equals this receiver's. Complete, failed,
     * cancelled and not-found each end the switch and unregister the receiver.
     */
    class ContainerLanguageSwitchDownloadEventReceiver extends DataUpdateEventBusReceiverBase {

        public ContainerLanguageSwitchDownloadEventReceiver(QMDBContext dbContext) {
            super(dbContext);
        }

        @Override
        @Subscribe
        public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
            super.onDataUpdateProgressEvent(event);

            if(getDBContext().equals(event.qmContext)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBlockerFragment != null) {
                            mBlockerFragment.updateProgress(event.progress);
                        }
                    }
                });
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);

            if (getDBContext().equals(event.qmContext)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(event.qmContext.getLocale());
                        if(mCanPerformFragmentTransactions) {
                            FragmentManager fm = getSupportFragmentManager();
                            UiBlockerFragment.unblock(fm);
                            fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        mHasLanguageDownloadCompleted = true;

                        // The locale is read back from the manager after being set, so the swap
                        // uses the same value now stored as selected.
                        String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
                        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
                        QMDatabaseManager dbManager = getDatabaseManager();
                        dbManager.swapDatabaseIfTimestampAvailable(dbContext);

                        updateNavigationBarTextAfterLanguageChange();

                        refreshFragmentContents();

                        checkAndShowUpgradePopup();
                    }
                });
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);

            if (getDBContext().equals(event.qmContext)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCanPerformFragmentTransactions) {
                            FragmentManager fm = getSupportFragmentManager();
                            UiBlockerFragment.unblock(fm);
                            fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        mHasLanguageDownloadCompleted = true;
                        String snapMessage = localer.getContainerString(L.ALERT_LANGUAGE_SELECT_ERROR, getString(R.string.ALERT_LANGUAGE_SELECT_ERROR));
                        String okButton = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
                        QMAlertDialogFragment dialogFrag = QMAlertDialogFragment.newInstance(DIALOG_LANGUAGE_CHANGE_ERROR, null, null, snapMessage, okButton, null);
                        if (mCanPerformFragmentTransactions) {
                            dialogFrag.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
                        }

                        checkAndShowUpgradePopup();
                    }
                });
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            if (getDBContext().equals(event.qmContext)) {
                if(mCanPerformFragmentTransactions) {
                    unblockUIBlocker();
                }
                mHasLanguageDownloadCompleted = true;
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateNotFoundEvent(final OnDataUpdateNotFoundEvent event) {
            super.onDataUpdateNotFoundEvent(event);

            if (getDBContext().equals(event.qmContext)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(event.qmContext.getLocale());
                        if(mCanPerformFragmentTransactions) {
                            FragmentManager fm = getSupportFragmentManager();
                            UiBlockerFragment.unblock(fm);
                            fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        mHasLanguageDownloadCompleted = true;

                        refreshFragmentContents();

                        checkAndShowUpgradePopup();
                    }
                });

                unregisterToListenForEvents();
            }
        }
    }

    /**
     * Follows a language update for one event, filtered by its database context like the container
     * receiver. Completion stores the locale for that event and launches it; failure or
     * cancellation only unblocks the UI and unregisters.
     */
    class QuickEventLanguageSwitchDownloadEventReceiver extends DataUpdateEventBusReceiverBase {

        public QuickEventLanguageSwitchDownloadEventReceiver(QMDBContext dbContext) {
            super(dbContext);
        }

        @Override
        @Subscribe
        public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
            super.onDataUpdateProgressEvent(event);
            if(getDBContext().equals(event.qmContext)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBlockerFragment != null) {
                            mBlockerFragment.updateProgress(event.progress);
                        }
                    }
                });
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);

            if (getDBContext().equals(event.qmContext)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A locale manager is built for the event's own context, so the selected
                        // locale is stored for that event rather than for the container.
                        QMLocaleManager localeManager = new QMLocaleManagerCore(getApplicationContext(), event.qmContext);
                        localeManager.setSelectedLocale(event.qmContext.getLocale());
                        mHasLanguageDownloadCompleted = true;
                        if(mCanPerformFragmentTransactions) {
                            // If paused, the flag set above lets onResume finish the cleanup.
                            removeLanguageFragment();
                        }
                        QMDatabaseManager dbManager = getDatabaseManager();
                        dbManager.swapDatabaseIfTimestampAvailable(getDBContext());
                        String appId = getDBContext().getAppId();
                        // launchEvent may finish this activity and return to the caller.
                        launchEvent(appId);
                    }
                });
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
            if(getDBContext().equals(event.qmContext)){
                // No error is shown and the event is not launched; only the blocker is removed.
                unblockUIBlocker();
                unregisterToListenForEvents();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            if (getDBContext().equals(event.qmContext)) {
                unblockUIBlocker();
                unregisterToListenForEvents();
            }
        }


    }

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle bundle) {
    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle bundle) {
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Screen-active analytics are turned off for this screen.
        return false;
    }

    @Override
    public QMStyleSheet getStyleSheet() {
        // Without a container event a default stylesheet is built and initialised, so styling
        // still works before any event is loaded.
        QMMultiEventManager eventManager = getMultiEventManager();
        QMQuickEvent quickEvent = eventManager.getContainerQuickEvent();
        QMStyleSheet styleSheet;
        if (quickEvent == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        } else {
            styleSheet = quickEvent.getStyleSheet();
        }
        return styleSheet;
    }

    // get and bind event page navigation buttons
    private void bindBottomNavigationBar(Context context, QMContext qmContext, QMStyleSheet styleSheet) {
        // The context is cast to Activity to find the bar; clearing it first keeps repeated
        // setContent calls from stacking duplicate buttons. Each widget goes through createView,
        // setupView, styleView and bindView before it is added.
        ViewGroup viewgroup = (ViewGroup) ((Activity) context).findViewById(R.id.horizontalListLayout);
        mNavigationButtons = new Navigation(context, qmContext, styleSheet, localer);

        viewgroup.removeAllViews();

        for (QMNavigationButtonWidget widget : mNavigationButtons.getWidgets()) {
            widget.createView(viewgroup, ((Activity) context).getLayoutInflater());
            View view = widget.getView();
            widget.setupView(view);
            widget.styleView();
            widget.bindView(view);
            viewgroup.addView(view);
        }
    }

    /**
     * Get myEvent fragment onClick action.
     */
    private QMWidgetAction<QMWidget> getMyEventButtonAction(final Context context,
                                                            QMWidget qmWidget) {

        // Ignores taps on the tab already shown; otherwise it highlights the button, replaces the
        // content with a new fragment on the back stack and checks whether a container data update
        // is due.
        return new QMWidgetAction<QMWidget>(context, qmWidget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                if(mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerMyQuickEventsFragment.TAG)) {
                    mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
                    mNavigationButtons.selectMyEvents();
                    Fragment fragment = new ContainerMyQuickEventsFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.event_fragment, fragment, ContainerMyQuickEventsFragment.TAG).addToBackStack(null).commit();
                    checkContainerDataUpdate();
                }
            }
        };
    }

    /**
     * Get search fragment onClick action.
     */
    private QMWidgetAction<QMWidget> getSearchButtonAction(final Context context, QMWidget qmWidget) {

        // Same pattern as My Events, for the search fragment.
        return new QMWidgetAction<QMWidget>(context, qmWidget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                if(mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerSearchEventsFragment.TAG)) {
                    mPreviousSelectedFragmentTAG = ContainerSearchEventsFragment.TAG;
                    mNavigationButtons.selectSearch();
                    Fragment fragment = new ContainerSearchEventsFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.event_fragment, fragment, ContainerSearchEventsFragment.TAG).addToBackStack(null).commit();
                    checkContainerDataUpdate();
                }
            }
        };
    }

    /**
     * Get notification fragment onClick action.
     */
    private QMWidgetAction<QMWidget> getNotificationButtonAction(final Context context,
                                                                 QMWidget qmWidget) {
        // Same pattern, for the notification center fragment.
        return new QMWidgetAction<QMWidget>(context, qmWidget) {
            @Override
            public void click(View view, QMWidget obj) throws Exception {
                if(mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerNotificationCenterFragment.TAG)) {
                    mPreviousSelectedFragmentTAG = ContainerNotificationCenterFragment.TAG;
                    mNavigationButtons.selectNotification();
                    Fragment fragment = new ContainerNotificationCenterFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.event_fragment, fragment, ContainerNotificationCenterFragment.TAG).addToBackStack(null).commit();
                    checkContainerDataUpdate();
                }
            }
        };
    }

    /**
     * Get setting fragment onClick action.
     */
    private QMWidgetAction<QMWidget> getSettingButtonAction(final Context context, QMWidget qmWidget) {
        // Same pattern, for the settings fragment.
        return new QMWidgetAction<QMWidget>(context, qmWidget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                if(mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerSettingDetailsFragment.TAG)) {
                    mPreviousSelectedFragmentTAG = ContainerSettingDetailsFragment.TAG;
                    mNavigationButtons.selectSettings();
                    Fragment fragment = new ContainerSettingDetailsFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.event_fragment, fragment, ContainerSettingDetailsFragment.TAG).addToBackStack(null).commit();
                    checkContainerDataUpdate();
                }
            }
        };
    }

    /**
     * Bottom bar navigation helper.
     *
     */
    private final class Navigation extends QMButtonNavigationHelper {
        /**
         * The four buttons in the order added below; that order is their order in the bar.
         */
        private QMNavigationButtonWidget myEventsButtonWidget;
        private QMNavigationButtonWidget searchButtonWidget;
        private QMNavigationButtonWidget notificationButtonWidget;
        private QMNavigationButtonWidget settingButtonWidget;

        public Navigation(Context context, QMContext qmContext, QMStyleSheet styleSheet, Localer localer) {
            myEventsButtonWidget = new QMNavigationButtonWidget(context, qmContext, styleSheet, R.drawable.container_my_events);
            searchButtonWidget = new QMNavigationButtonWidget(context, qmContext, styleSheet, R.drawable.container_search);
            notificationButtonWidget = new QMNavigationButtonWidget(context, qmContext, styleSheet, R.drawable.container_notifications);
            settingButtonWidget = new QMNavigationButtonWidget(context, qmContext, styleSheet, R.drawable.container_settings);

            // Labels come from the localer at build time; updateText changes them after a language
            // switch.
            QMButtonWidgetDataMapper myEventDataMapper = new QMButtonWidgetDataMapper(localer.getString(L.BUTTON_MY_EVENTS));
            QMButtonWidgetDataMapper searchDataMapper = new QMButtonWidgetDataMapper(localer.getString(L.BUTTON_SEARCH));
            QMButtonWidgetDataMapper notificationDataMapper = new QMButtonWidgetDataMapper(localer.getString(L.LABEL_NOTIFICATIONS));
            QMButtonWidgetDataMapper settingDataMapper = new QMButtonWidgetDataMapper(localer.getString(L.LABEL_SETTINGS));

            myEventsButtonWidget.setDataMapper(myEventDataMapper);
            searchButtonWidget.setDataMapper(searchDataMapper);
            notificationButtonWidget.setDataMapper(notificationDataMapper);
            settingButtonWidget.setDataMapper(settingDataMapper);

            myEventsButtonWidget.setItemClick(getMyEventButtonAction(context, myEventsButtonWidget));
            searchButtonWidget.setItemClick(getSearchButtonAction(context, searchButtonWidget));
            notificationButtonWidget.setItemClick(getNotificationButtonAction(context, notificationButtonWidget));
            settingButtonWidget.setItemClick(getSettingButtonAction(context, settingButtonWidget));

            addButton(myEventsButtonWidget);
            addButton(searchButtonWidget);
            addButton(notificationButtonWidget);
            addButton(settingButtonWidget);
        }

        @Override
        public void unselectAll() {
            // Each selection through this helper also sets the download counter to 0.
            mAutoOpenDownloadCount = 0;
            super.unselectAll();
        }

        public void selectMyEvents() {
            // Every select method clears all highlights first, so only one button is marked.
            unselectAll();
            myEventsButtonWidget.selectNavigationItem(true);
        }

        public void selectSearch() {
            unselectAll();
            searchButtonWidget.selectNavigationItem(true);
        }

        public void selectNotification() {
            unselectAll();
            notificationButtonWidget.selectNavigationItem(true);
        }

        public void selectSettings() {
            unselectAll();
            settingButtonWidget.selectNavigationItem(true);
        }

        public void updateText(Localer localer) {
            myEventsButtonWidget.updateText(localer.getString(L.BUTTON_MY_EVENTS));
            searchButtonWidget.updateText(localer.getString(L.BUTTON_SEARCH));
            notificationButtonWidget.updateText(localer.getString(L.LABEL_NOTIFICATIONS));
            settingButtonWidget.updateText(localer.getString(L.LABEL_SETTINGS));
        }

        private void performSearchClick() {
            // Calls the search button's click listener as if tapped, which runs the search tab
            // action.
            searchButtonWidget.getOnClickListener().onClick(searchButtonWidget.getView());
        }

    }

    /**
     * Same switch as the My Events tab action but without the data-update check; used after
     * starting or reusing a download.
     */
    public void showContainerMyEventsFragment() {
        if(mPreviousSelectedFragmentTAG == null || !mPreviousSelectedFragmentTAG.equals(ContainerMyQuickEventsFragment.TAG)) {
            mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
            mNavigationButtons.unselectAll();
            mNavigationButtons.selectMyEvents();
            Fragment fragment = new ContainerMyQuickEventsFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.event_fragment, fragment, ContainerMyQuickEventsFragment.TAG).addToBackStack(null).commit();
        }
    }

    private void checkContainerDataUpdate() {
        // Reads the last trigger time with -1 as the default for never. For example, with a poll
        // interval of 300 s the threshold is 300000 ms; a value stored 200 s ago gives 200000 <
        // 300000, so no update. The new time is saved only when an update is triggered.
        Long lastUpdate = mContainerSettingsDAO.getLongValue(ContainerMainFragmentActivity.LAST_CONTAINER_DATA_UPDATE, -1L);
        boolean updateNeeded = (System.currentTimeMillis() - lastUpdate) >= (getQMQuickEvent().getDatabasePollInterval() * 1000L);

        if(lastUpdate == -1 || updateNeeded){
            getQMQuickEvent().getDataUpdateManager().triggerUpdate();
            mContainerSettingsDAO.setLongValue( ContainerMainFragmentActivity.LAST_CONTAINER_DATA_UPDATE, System.currentTimeMillis());
        }
    }

    /**
     * Show the first viewed fragment: my events if any exist, search otherwise.
     */
    public void showFirstLoadFragment(Context context) {
        // My Events is shown when any of the current, future or past queries for this attendee
        // returns a row; otherwise Search. The cursors are closed before the commit. This replace
        // uses no tag and no back-stack entry.
        Fragment fragment = null;
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

        // The cast to MyContainerQuickEventDAOImpl is needed for the three cursor queries.
        MyContainerQuickEventDAOImpl dao = (MyContainerQuickEventDAOImpl) mMyContainerQuickEventDAO;
        String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        Cursor currentEventCursor = dao.getCurrentEventsData(attendeeId);
        Cursor futureEventCursor = dao.getFutureEventsData(attendeeId);
        Cursor pastEventCursor = dao.getPastEventsData(attendeeId);

        if(currentEventCursor.getCount()>0 || futureEventCursor.getCount()>0 || pastEventCursor.getCount()>0){
            mFirstLoadContainerMyQuickEventsFragment = true;
            fragment = new ContainerMyQuickEventsFragment();
            mPreviousSelectedFragmentTAG = ContainerMyQuickEventsFragment.TAG;
        } else {
            mFirstLoadContainerMyQuickEventsFragment = false;
            fragment = new ContainerSearchEventsFragment();
            mPreviousSelectedFragmentTAG = ContainerSearchEventsFragment.TAG;
        }

        currentEventCursor.close();
        futureEventCursor.close();
        pastEventCursor.close();
        fragmentTransaction.replace(R.id.event_fragment, fragment).commit();
    }


    private void updateNavigationBarTextAfterLanguageChange() {
        mNavigationButtons.updateText(localer);
    }

    protected void launchEvent(String selectedQuickEventIntentestra){
        // The component returns a bundle when the event can be opened and null otherwise, in which
        // case the activity stays open. The bundle is merged into this activity's own intent,
        // which goes back to the caller as the RESULT_OK data before finishing.
        Bundle bundlePlus = mQPContainerComponent.launchEvent(ContainerMainFragmentActivity.this, selectedQuickEventIntentestra);
        if (bundlePlus != null) {
            getIntent().putExtras(bundlePlus);
            // mRedirectIntent is set when a push message was clicked; pass it on
            // so the launched event can redirect to the referenced content
            if (mRedirectIntent != null) {
                // The push redirect rides along once and is cleared so a later launch does not
                // reuse it.
                getIntent().putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT, mRedirectIntent);
                mRedirectIntent = null;
            }
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
    }

    private void checkForRedirectIntent() {
        // Reads the redirect intent's data URI and its uuid query parameter. The uuid is mapped to
        // an app id one way with container login and another way without. A uuid equal to the
        // container's own, or one that maps to no app id, shows Search; any other opens that
        // event.
        if (getIntent().getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT) != null) {
            Intent redirectIntent = getIntent().getParcelableExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
            Uri uri = redirectIntent.getData();
            if (uri != null) {
                String uuid = uri.getQueryParameter("uuid");
                if (!TextUtility.isEmpty(uuid)) {
                    String appId;
                    if (qmMultiEventManager.getContainerQuickEvent().isContainerLogin()) {
                        appId = mQPContainerComponent.getAppIdFromUUID(uuid);
                    } else {
                        appId = mQPContainerComponent.getSnapEventIdFromUUID(uuid);
                    }
                    String containerUUID = qmMultiEventManager.getContainerAppUUID();
                    if (TextUtility.equals(uuid, containerUUID) || TextUtility.isEmpty(appId)) {
                        // The click may be ignored when Search is already the shown tab, so
                        // selectSearch is called again to make sure its button is highlighted.
                        mNavigationButtons.performSearchClick();
                        mNavigationButtons.selectSearch();
                    } else {
                        onMyQuickEventLaunch(appId);
                    }
                }
            }
        }
    }
}
