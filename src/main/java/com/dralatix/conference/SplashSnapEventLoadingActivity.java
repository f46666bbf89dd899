/*
 * Shows a portrait splash screen with banner ads while the event's conference and user-info
 * databases are opened and a blurred background is prepared off the main thread. onCreate reads
 * whether to show the event's own splash image, then runs setupActivity, styleViews and
 * bindContents in that order. bindContents builds the SplashBannerAds rotator and starts the
 * background task. When the task ends, rotation starts and the event locale is settled, and the
 * rotator's handler later closes the activity with RESULT_OK once the ads report they are
 * finished. Back presses are swallowed, so the only way out is that handler.
 */
package com.dralatix.conference;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.splash.SplashBannerAds;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Splash screen shown while the databases of a snap event are opened.
 */
public class SplashSnapEventLoadingActivity extends QMToolbarFragmentActivity {

    /**
     * Key of the boolean extra that getIntentBundle writes and onCreate reads.
     */
    private static final String SHOW_QUICK_EVENT_DEFAULT_SPLASH = "com.dralatix.conference.splashactivity.snapapp";

    protected ProgressBar mSplashLoadingProgressBar;
    private QPicQMContext mQPicContext;
    protected SplashBannerAds mSplashBanners;
    protected ImageButton splashScreenButton;

    /**
     * Handed to SplashBannerAds as its splash count; 1 means a single, non-rotating splash.
     */
    private int nbSplash = 1; // 1 = non rolling, simple splash
    /**
     * Stays false when the intent carries no extras at all, but onCreate reads a missing key as
     * true when other extras exist.
     */
    private boolean mForQuickEvent = false;

    /**
     * Builds the extras for the launching intent; passing true makes bindContents put the event's
     * own splash drawable on the button.
     */
    public static Bundle getIntentBundle(boolean showDefaultSplash) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_QUICK_EVENT_DEFAULT_SPLASH, showDefaultSplash);
        return bundle;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.splashscreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Passing 0 for both animations shows the splash without a transition.
        overridePendingTransition(0, 0);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mForQuickEvent = bundle.getBoolean(SHOW_QUICK_EVENT_DEFAULT_SPLASH, true);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // The order matters: setupActivity looks up the button and the picture context that
        // bindContents passes into SplashBannerAds, so running bindContents first would hand it
        // nulls.
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void bindFragments() {
    }

    @Override
    protected void setupActivity() {
        splashScreenButton = (ImageButton) findViewById(R.id.splashscreenButton);
        mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
        if (mSplashLoadingProgressBar != null) {
            // SRC_IN keeps the spinner's shape but paints it entirely in splash_spinner_color.
            mSplashLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);
        }
        mQPicContext = getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        QMBannerAdsComponent bannerAdsComponent = getQMQuickEvent().getQuickEventComponent().getBannerAdsComponent();
        // The handler from createFinishSplashAdHandler is how the end of rotation reaches this
        // activity; splashScreenButton is also the view whose image may be replaced just below.
        mSplashBanners = new SplashBannerAds(this, qmContext, bannerAdsComponent.getBannerAdDAO(), mQPicContext, createFinishSplashAdHandler(), splashScreenButton, nbSplash, "");

        if(mForQuickEvent){
            Drawable temSplash = qmQuickEvent.getSplash();
            // With no event splash, the button keeps the image set by the layout.
            if(temSplash!=null){
                splashScreenButton.setImageDrawable(temSplash);
            }
        }

        // Rotation is only started in onPostExecute, so the splash ads begin after the databases
        // have been opened.
        new InitializeSnapEventDBConnectionsAsyncTask(this, qmQuickEvent.getAppId()).execute();

    }

    /**
     * Its constructor runs on the calling main thread and loads the container's record of this
     * event before execute; doInBackground opens the databases, and onPostExecute runs back on the
     * main thread to start the ads and fix the locale.
     */
    private class InitializeSnapEventDBConnectionsAsyncTask extends AsyncTask<Void, Void, Void> {
        private QMDatabaseManager qmDatabaseManager;
        private QMMyContainerQuickEvent myEvent;

        public InitializeSnapEventDBConnectionsAsyncTask(Context context, String myQuickEventId) {
            // Create Instance of MyContainerQuickEvent
            String containerAppId = getMultiEventManager().getContainerAppId();
            qmDatabaseManager = qmQuickEvent.getDatabaseManager();
            // The QMContext is built from the container app id rather than the event's, so the DAO
            // reads the container-level data about this snap event.
            QMContext qmContext = new QMContext(containerAppId);
            QMLocaleAccessor localeAccessor = new QMLocaleManagerCore(getApplicationContext(), qmContext);
            MyContainerQuickEventDAO mMyContainerQuickEventDAO = new MyContainerQuickEventDAOImpl(context, qmContext, localeAccessor, qmDatabaseManager);
            // Runs synchronously on the main thread; myEvent supplies the event's locales in
            // onPostExecute.
            myEvent = mMyContainerQuickEventDAO.init(myQuickEventId);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The currently selected event locale, paired with the event app id, decides which
            // localized databases are opened.
            String quickEventLocale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale() ;
            QMDBContext qmDBContext = new QMDBContext(qmQuickEvent.getAppId(), quickEventLocale);
            // The returned databases are discarded; the calls exist to obtain them on this worker
            // thread before the splash closes.
            qmDatabaseManager.getQMDatabase(qmDBContext, "ConferenceDB");
            qmDatabaseManager.getQMDatabase(qmDBContext, "UserInfoDB");
            // Also discarded here; the blurred background is only computed in the background.
            BitmapDrawableUtility.getBlurredBackground(SplashSnapEventLoadingActivity.this, qmContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Rotation starts only once the background work is done.
            mSplashBanners.startRotate();
            // if quickevent has a locale
            final String quickEventLocale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
            //get Container Locale
            String containerLocale = getMultiEventManager().getContainerQuickEvent().getQMEventLocaleManager().getSelectedLocale();
            //compare with available locale
            final String localeToAdd = ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(myEvent.getLocales(), containerLocale);
            // The event locale is re-applied when set; when it is empty, the container's matching
            // locale for this event is applied if there is one.
            boolean useQuickEventLocale = !(android.text.TextUtils.isEmpty(quickEventLocale) && localeToAdd == null);
            // Worked cases: event locale "en" is set again as "en" whatever localeToAdd is; an
            // empty event locale with localeToAdd "fr" sets "fr"; an empty event locale with no
            // match leaves the locale untouched.
            if (useQuickEventLocale) {
                qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(TextUtils.isEmpty(quickEventLocale) ? localeToAdd : quickEventLocale);
            }

            myEvent.invalidate();

        }
    }

    /**
     * Not calling super keeps back presses from leaving the splash before the ads finish.
     */
    @Override
    public void onBackPressed() {
        //Do nothing on back pressed
    }

    private Handler createFinishSplashAdHandler() {
        // A no-argument Handler binds to the looper of the creating thread, which here is the main
        // thread since bindContents runs from onCreate.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 4: the splash ads have finished
                if (msg.what == SplashBannerAds.HANDLER_SPLASH_ADS_FINISHED) {
                    // Suppresses the exit animation, and RESULT_OK tells the caller the splash ran
                    // to completion.
                    overridePendingTransition(0, 0);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Returns false so the splash screen is not reported as an active screen to analytics.
        return false;
    }
}
