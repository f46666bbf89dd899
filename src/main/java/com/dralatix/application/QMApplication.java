/*
 * Application entry point that builds the dependency component, runs a one-time cleanup for old
 * installs, and initialises encryption, logging and debug strict-mode checks. It keeps two static
 * flags that other code reads through static getters. A foreground/background flag is driven by
 * resume and pause of QMBaseActivity subclasses. An online flag is driven by connectivity events
 * arriving on the event bus. It also exposes static helpers for reading manifest meta-data.
 */
package com.dralatix.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.networkstatus.NetworkConnectivityBroadcastReceiver;
import com.dralatix.conference.networkstatus.OnNetworkConnectedEvent;
import com.dralatix.conference.networkstatus.OnNetworkDisconnectedEvent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.components.DaggerQMApplicationComponent;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.dagger.modules.AndroidModule;
import com.dralatix.core.dagger.modules.MultiEventModule;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeVersionManager;
import com.dralatix.core.upgrade.AppVersion;
import com.dralatix.qmactivity.QMBaseActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextEncryptionUtility;
import com.squareup.otto.Subscribe;

import java.io.File;

public class QMApplication extends MultiDexApplication {

    private static final String TAG = QMApplication.class.getName();

    /**
     * Starts true and only changes when a QMBaseActivity resumes (false) or pauses (true); other
     * activity types never touch it.
     */
    private static boolean isBackground = true;

    private NetworkConnectivityBroadcastReceiver networkConnectivityBroadcastReceiver = new NetworkConnectivityBroadcastReceiver();
    /**
     * False until the first connected event arrives on the bus; only the two subscriber methods
     * write it.
     */
    private static boolean isOnline;

    /**
     * Holds 1 when the picassoLogging boolean resource is true, else 0; set once in onCreate.
     */
    private static int picassoLoggingLevel;
    public static int getPicassoLoggingLevel() {
        return picassoLoggingLevel;
    }

    public QMMultiEventManager getMultiEventManager() {
        return appComponent.getMultiEventManager();
    }

    /**
     * Null until onCreate assigns it, so getMultiEventManager must not be called earlier.
     */
    QMApplicationComponent appComponent;

    public QMApplicationComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before runPreUpgrade, which reaches the component through getMultiEventManager
        // to build its context.
        appComponent = initializeComponents();

        runPreUpgrade();

        TextEncryptionUtility.initialize(this);

        // Registering here lets the @Subscribe methods below receive connectivity events and keep
        // isOnline current.
        QMEventBus.getInstance().register(this);

        picassoLoggingLevel = this.getResources().getBoolean(R.bool.picassoLogging) ? 1 : 0;

        QL initialize = new QL(this);
        // Strict mode is enabled only in debug builds with the enableStrictMode resource set;
        // violations are logged, not fatal.
        if(ActivityUtility.isRunningDebugMode(this) && this.getResources().getBoolean(R.bool.enableStrictMode)){
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectActivityLeaks()
                    .detectFileUriExposure()
                    .detectLeakedRegistrationObjects()
                    .setClassInstanceLimit(ContainerMainFragmentActivity.class, 1)
                    .setClassInstanceLimit(MainDrawerActivity.class, 1)
                    .setClassInstanceLimit(AppStartupFlowActivity.class, 1)
                    .setClassInstanceLimit(ApplicationInitialLoadActivity.class, 1)
                    .penaltyLog()
                    .build());
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Moving between two such activities pauses one before resuming the next, so the
                // flag is briefly true and then false again.
                if (activity instanceof QMBaseActivity) {
                    QMApplication.isBackground = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity instanceof QMBaseActivity) {
                    QMApplication.isBackground = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Connectivity broadcasts go to the receiver, which is the expected source of the bus
        // events that update isOnline.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkConnectivityBroadcastReceiver, filter);

    }

    /**
     * Protected and non-final, so a subclass can override it to supply a different component; this
     * version wires the Android and multi-event modules to this application.
     */
    protected QMApplicationComponent initializeComponents() {
        return DaggerQMApplicationComponent
                .builder()
                .androidModule(new AndroidModule(this))
                .multiEventModule(new MultiEventModule(this))
                .build();
    }

    public static boolean isApplicationBroughtToBackground() {
        return QMApplication.isBackground;
    }

    public static boolean isOnline() {
        return isOnline;
    }

    /**
     * Runs only when appVersionSP.xml exists, is non-empty and the version manager cannot read it.
     * In that case it clears the Events storage folder except "Default", then records version 2.1
     * "A", build "1" and revision 1.
     */
    private void runPreUpgrade() {

        Context context = getApplicationContext();
        QMContext qmContext = new QMContext(getMultiEventManager().getContainerAppId());

        QMFileManagerCore qmfm = new QMFileManagerCore(this);
        try {
            // The base path is concatenated directly, so it must end with a separator for this
            // path to resolve.
            File file = new File(qmfm.getBaseFilePath() + "shared_prefs/appVersionSP.xml");
            if(file.exists()) {
                SharedPreferences sp = context.getSharedPreferences("appVersionSP", Application.MODE_PRIVATE);
                // An existing but empty preferences file skips the cleanup entirely.
                if(sp.getAll().size() > 0) {
                    AppUpgradeVersionManager appUpgradeVersionManager = new AppUpgradeVersionManager(context);
                    if(!appUpgradeVersionManager.canReadVersionPreferences()) {
                        try {
                            // Entries named "Default" survive the wipe; everything else in the
                            // Events folder is removed.
                            String[] filesToKeep = new String[]{"Default"};
                            qmfm.removeAllFromDirectoryExceptFiles(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Events, filesToKeep);
                            AppVersion pre42Version = new AppVersion(2,1,"A");
                            appUpgradeVersionManager.setAppVersion(pre42Version);
                            appUpgradeVersionManager.setBuildNumber("1");
                            appUpgradeVersionManager.setRevisionNumber(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Unable to clear old contents for pre 4.2 projects: " + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "appVersionSP.xml not found " + e.getMessage());
        }
    }

    @Subscribe
    public void onNetworkConnectedEvent(OnNetworkConnectedEvent event) {
        isOnline = true;
    }

    @Subscribe
    public void onNetworkDisonnectedEvent(OnNetworkDisconnectedEvent event) {
        isOnline = false;
    }

    /**
     * Returns null when the context or package manager is null, the app has no meta-data, the key
     * is absent, or the lookup throws.
     */
    public static String getMetaDataString(Context context, String metaKey){
        String result = null;
        try {
            if(context != null && context.getPackageManager() != null) {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(ai != null && ai.metaData != null) {
                    result = ai.metaData.getString(metaKey);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to get meta-data", e);
        }
        return result;
    }

    /**
     * Returns false in the same failure cases as getMetaDataString, and Bundle.getBoolean also
     * yields false for a missing key.
     */
    public static boolean getMetaDataBool(Context context, String metaKey) {
        boolean result = false;
        try {
            if(context != null && context.getPackageManager() != null) {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(ai != null && ai.metaData != null) {
                    result = ai.metaData.getBoolean(metaKey);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to get meta-data", e);
        }
        return result;
    }
}
