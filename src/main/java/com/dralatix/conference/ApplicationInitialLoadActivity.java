/*
 * Shows the splash screen while the app's first load runs, then hands on to the startup flow.
 * onCreate turns on crash reporting when a resource flag allows it, checks Play services, updates
 * the security provider and injects the three @Inject fields. The order in onCreate matters: the
 * injected fields and the progress bar must exist before bindContents starts the background task.
 * That task loads the container and current events, runs any pending upgrade, opens three
 * databases and sets a preference flag, then messages resultHandler. The handler pads the splash
 * to at least five seconds before starting AppStartupFlowActivity and finishing, and onDestroy
 * cancels both the task and any pending hand-on.
 */
package com.dralatix.conference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

public class ApplicationInitialLoadActivity extends AppCompatActivity {

    /**
     * Key of a Parcelable extra that goToApplicationStart copies from the incoming intent onto the
     * startup flow intent, when the extra is present.
     */
    public static final String KEY_REDIRECT_INTENT = ApplicationInitialLoadActivity.class.getSimpleName() + "::key_redirect_intent";

    /**
     * Filled by initComponent and read by the background task off the main thread, so it must be
     * injected before bindContents runs.
     */
    @Inject
    QMMultiEventManager multiEventManager;

    @Inject
    QMDatabaseManager dbManager;

    @Inject
    AppUpgrade mAppUpgrade;

    protected ProgressBar mSplashLoadingProgressBar;

    /**
     * startTime is set just before the task starts and endTime when its result message arrives;
     * their difference sets the padding delay and the logged load time.
     */
    private long startTime;
    private long endTime;

    /**
     * Both are kept as fields so onDestroy can cancel the task and drop the handler's pending
     * messages and runnables.
     */
    private Handler resultHandler;
    private EncryptDBAsyncTask encryptAsyncTask;

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Fabric/Crashlytics initialization, enabled through resources.
        if (getResources().getBoolean(R.bool.enableCrashAnalytics)) {
            CrashlyticsCore core = new CrashlyticsCore.Builder()
                    .disabled(false)
                    .build();
            Crashlytics crashlytics = new Crashlytics.Builder()
                    .core(core)
                    .build();

            Fabric.with(new Fabric.Builder(this)
                            .kits(crashlytics)
                            .appIdentifier("YOUR_APP_IDENTIFIER")
                            .build()
            );
        }

        setContentView(R.layout.splashscreen);
        // Zero animation resources turn off the window transition into the splash.
        overridePendingTransition(0, 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // The returned flag is not read, so loading goes on whether or not Play services are
        // available.
        checkPlayServices();
        updateSecurityFromPlayServices();

        // Must come before bindContents, because the task reads multiEventManager, mAppUpgrade and
        // dbManager.
        initComponent();

        setupActivity();
        // Runs on recreation too: after a rotation or a process restore the new instance loads
        // anew, as the earlier instance's load is released in onDestroy.
        bindContents();
    }

    private void initComponent() {
        // The cast assumes the manifest's application class is QMApplication; the component then
        // fills the injected fields.
        QMApplication application = (QMApplication) this.getApplication();
        QMApplicationComponent component = application.getAppComponent();
        component.injectAppInit(this);
    }

    protected void setupActivity() {
        mSplashLoadingProgressBar = (ProgressBar) findViewById(R.id.splashLoadingProgressBar);
        // The spinner is tinted only when the layout has it.
        if (mSplashLoadingProgressBar != null) {
            mSplashLoadingProgressBar.getIndeterminateDrawable().setColorFilter(
                    getResources().getColor(R.color.splash_spinner_color),
                    PorterDuff.Mode.SRC_IN);
        }
    }



    protected void bindContents() {
        // Runs on the main thread; the splash is left by a post delayed until five seconds have
        // passed since the task started, so the UI thread is not held meanwhile.
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                //wait at least 5000 milliseconds in total before leaving the splash
                endTime = System.currentTimeMillis();
                // For example, a load of 1200 ms gives 5000 - 1200 = 3800 ms of delay; a load of
                // 5000 ms or more gives none.
                long controlTime = 5000L - (endTime - startTime);
                // Posting on the same handler means onDestroy's removeCallbacksAndMessages also
                // drops this delayed runnable.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToApplicationStart();
                    }
                }, Math.max(controlTime, 0));
            }
        };
        startTime = System.currentTimeMillis();
        encryptAsyncTask = new EncryptDBAsyncTask(this, resultHandler, dbManager);
        encryptAsyncTask.execute();
    }

    @Override
    protected void onDestroy() {
        // A load or a delayed hand-on still pending here would start the startup flow from this
        // destroyed instance, besides the recreated one's.
        encryptAsyncTask.cancel(false);
        // A null token removes every pending message and runnable, so neither the result message
        // nor the delayed start fires later.
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first press of back and every search key press, so the user cannot leave
        // the splash with them. Other keys return false without calling super.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || (keyCode == KeyEvent.KEYCODE_SEARCH);
    }

    private void goToApplicationStart() {
        // Measures the load time only, not the padding delay, because endTime is set before
        // the delay.
        long initializeTime = endTime - startTime;
        Log.d("Start", String.format("Initialize Time = %dms", initializeTime));

        overridePendingTransition(0, 0);
        Intent intent = new Intent(this, AppStartupFlowActivity.class);
        Bundle bundle = this.getIntent().getExtras();
        // The redirect extra is forwarded only when the launching intent carries it; otherwise the
        // startup flow gets a plain intent.
        if (bundle != null && bundle.containsKey(KEY_REDIRECT_INTENT)) {
            intent.putExtra(KEY_REDIRECT_INTENT, (Parcelable) bundle.getParcelable(KEY_REDIRECT_INTENT));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // Finishing takes the splash out of the back stack, so back from the startup flow does not
        // return here.
        finish();
    }

    /**
     * Being an inner class, it reads the outer activity's multiEventManager and mAppUpgrade
     * directly, while the database manager is handed in through the constructor.
     */
    class EncryptDBAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        private Context mContext;
        private Handler resultHandler;
        private QMDatabaseManager qmDatabaseManager;

        /**
         * The only result code this task sends; the handler in bindContents does not branch on it.
         */
        public static final int RESULT_SUCCESS = 1;

        public EncryptDBAsyncTask(Context context, Handler handler, QMDatabaseManager dbManager) {
            this.mContext = context;
            this.resultHandler = handler;
            this.qmDatabaseManager = dbManager;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            //load the container first, then run any pending app upgrade
            multiEventManager.loadContainerQuickEvent(ApplicationInitialLoadActivity.this);

            AppUpgradeStatus upgradeStatus = mAppUpgrade.getAppUpgradeStatus();
            // An upgrade runs only when the status reports a type other than none, but version
            // info is updated on every launch.
            if (!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
                mAppUpgrade.upgrade();
            }
            mAppUpgrade.updateVersionInfo();

            // load the current event, then open each database once for the container app and selected locale
            String currentQuickEventId = multiEventManager.getCurrentQuickEventId();
            QMContext currentQuickEventContext = new QMContext(currentQuickEventId);
            multiEventManager.loadQuickEvent(mContext, currentQuickEventContext);

            QMSharedPreferenceManager sharedPreferenceUtility = new QMSPManagerImpl(mContext);
            final String appId = multiEventManager.getContainerAppId();
            String locale = multiEventManager.getQMLocaleManager(appId).getSelectedLocale();
            QMDBContext dbContext = new QMDBContext(appId, locale);

            // The returned databases are discarded; each call is made so the database is opened
            // for this app and locale before the startup flow begins.
            qmDatabaseManager.getQMDatabase(dbContext, "UserInfoDB");
            qmDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
            qmDatabaseManager.getQMDatabase(dbContext, "SnapAppDB");

            // update the flag in shared preferences storage that we already encrypted the db
            sharedPreferenceUtility.putBooleanSharedPreferences(null, "applicationHasDoneInitialDBEncryption", true);

            // Always true; onPostExecute ignores the value and reports success either way.
            return true;
        }

        @Override
        protected void onPreExecute() {
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.GONE);

            // The message is obtained from resultHandler, so sendToTarget delivers it to the
            // handleMessage defined in bindContents on the main thread.
            Message message = resultHandler.obtainMessage();
            message.what = RESULT_SUCCESS;
            message.sendToTarget();
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(this);
        boolean resolved = true;
        // Any code other than SUCCESS returns false; a dialog is shown only when the error is
        // user-resolvable and the window has focus.
        if (resultCode != ConnectionResult.SUCCESS) {
            resolved = false;
            if (api.isUserResolvableError(resultCode) && hasWindowFocus()) {
                Dialog dialog = api.getErrorDialog(this,
                        resultCode, PLAY_SERVICES_RESOLUTION_REQUEST, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the resolution dialog closes the splash.
                                finish();
                            }
                        });
                dialog.show();

            }
        }
        return resolved;
    }

    private void updateSecurityFromPlayServices() {
        try {
            // Both Play services failures are only logged, under the network helper's class name,
            // and startup carries on.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException ex) {
            Log.e(QMNetworkHelper.class.getCanonicalName(), ex.getLocalizedMessage());
        } catch (GooglePlayServicesNotAvailableException ex) {
            Log.e(QMNetworkHelper.class.getCanonicalName(), ex.getLocalizedMessage());
        }
    }

}
