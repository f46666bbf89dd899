/*
 * Detects whether the running app is newer than the version recorded in preferences, classes the
 * change as major, minor, patch, unset or none, and applies the matching data migration.
 * getAppUpgradeStatus compares the stored version, revision and build against the running package.
 * upgrade passes that status to performUpgrade, which upgrades quick events, resets preferences,
 * the webservice cache and the multi event manager, and then reloads the container. The stored
 * baseline is written only by updateVersionInfo, so until it is called after upgrade, the same
 * upgrade keeps being detected. getMostRecentUpgradeStatus reports the last recorded upgrade once
 * and then clears it.
 */
package com.dralatix.core.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.dralatix.conference.core.user.QMUser;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.webservice.WebserviceCacheDBManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AppUpgradeImpl implements AppUpgrade {

    private static final String TAG = AppUpgradeImpl.class.getName();

    QMGlobalsXMLParser mQmGlobalsXMLParser;
    /**
     * Reads and writes the stored version keys, and is shared by detection, recording and
     * updateVersionInfo.
     */
    AppUpgradeVersionManager mAppUpgradeVersionManager;
    QMContainerQuickEvent mContainerQuickEventInterface;
    QMMultiEventDeepManager mQmMultiEventManager;
    /**
     * Runs the quick event upgrade step in performUpgrade, and its result decides whether any
     * later step runs.
     */
    QuickEventFileManager mSnapEventsRemover;
    Context mContext;
    QMDatabaseManager mQmDatabaseManager;
    WebserviceCacheDBManager mWebserviceCacheDBManager;
    QMSharedPreferenceDeepManager mQmSharedPreferenceDeepManager;
    QMPersistenceSharedPreferenceManager mPersistencesSPManager;

    @Inject
    public AppUpgradeImpl(Context context, QMMultiEventDeepManager meManager, QMDatabaseManager databaseManager, QMSharedPreferenceDeepManager spManager,
                          AppUpgradeVersionManager appUpgradeVersion, QuickEventFileManager qeFileManager, WebserviceCacheDBManager webserviceManager) {
        mContext = context;
        mQmMultiEventManager = meManager;
        mQmSharedPreferenceDeepManager = spManager;
        mAppUpgradeVersionManager = appUpgradeVersion;
        mWebserviceCacheDBManager = webserviceManager;
        mSnapEventsRemover = qeFileManager;
        mQmDatabaseManager = databaseManager;
        mContainerQuickEventInterface = mQmMultiEventManager.getContainerQuickEvent();
        // Built here from the context rather than injected, and getPersistenceSPManager returns
        // this instance.
        mPersistencesSPManager = new QMPersistenceSharedPreferenceManager(context);
    }

    @Override
    public AppUpgradeStatus getAppUpgradeStatus() {

        AppUpgradeStatus upgradeStatus = new AppUpgradeStatus();
        // Starting at none means any path that sets nothing reports no upgrade, such as a lower
        // API version or a lower versionCode.
        upgradeStatus.upgradeType = AppUpgradeType.none;

        /*
         * Fetch app version info from current app
         */
        String buildNumber = null;
        // Stays -1 if package info can't be read.
        int versionCode = -1;
        AppVersion newAppVersion = null;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            buildNumber = mContext.getString(R.string.buildNumber);
            // The API version comes from the TemplateVersion string resource, not from the package
            // versionName.
            String apiVersionString = mContext.getString(R.string.TemplateVersion);
            newAppVersion = new AppVersion(apiVersionString);
            upgradeStatus.toVersion = newAppVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Could not get version information to determine if upgrade is available", e);
        }

        /*
         * Analyze upgrade path
         */
        if (mAppUpgradeVersionManager.hasPreviousVersion()) {
            String previousBuildNumber = mAppUpgradeVersionManager.getBuildNumber();
            int previousVersionCode = mAppUpgradeVersionManager.getRevisionNumber();
            AppVersion previousAppVersion = mAppUpgradeVersionManager.getAppVersion();
            upgradeStatus.fromVersion = previousAppVersion;
            // A stored version that reports isDefault can't be compared, so the type becomes
            // unset, and upgrade still treats that as an upgrade.
            if (!previousAppVersion.isDefault()) {

                /*
                 * Compare app API version; a lower new version leaves the upgrade type at none.
                 */
                int appVersionCompareResult = previousAppVersion.compareTo(newAppVersion);
                // Major is checked before minor, so a major increase wins even if minor went down.
                // Example: previous major 2 minor 3 against new major 2 minor 4 gives minor.
                // Previous major 2 minor 5 against new major 3 minor 0 gives major.
                if (appVersionCompareResult < 0) {
                    // Big Bang Upgrade
                    if (previousAppVersion.getMajor() < newAppVersion.getMajor()) {
                        upgradeStatus.upgradeType = AppUpgradeType.major;
                    }
                    // Client Specific Upgrades
                    else if (previousAppVersion.getMinor() < newAppVersion.getMinor()) {
                        upgradeStatus.upgradeType = AppUpgradeType.minor;
                    }
                    // General App Upgrades
                    else {
                        // The version compares higher but neither major nor minor rose, so the
                        // difference lies below minor.
                        upgradeStatus.upgradeType = AppUpgradeType.patch;
                    }
                }

                /*
                 * If the app version is the same, we can look at the built in revision/build numbers
                 */
                else if (appVersionCompareResult == 0) {

                    /*
                     * If revision number has increased, view it as a patch upgrade.
                     */
                    if (versionCode > previousVersionCode) {
                        // A versionCode lower than the stored one falls through both branches and
                        // leaves none.
                        upgradeStatus.upgradeType = AppUpgradeType.patch;
                    }
                    // If revision numbers are the same, compare build numbers
                    else if (versionCode == previousVersionCode) {
                        // String.compareTo is lexicographic. A stored "100" against a current
                        // "101" gives a negative result and a patch, and equal builds leave none.
                        int compareResult = previousBuildNumber.compareTo(buildNumber);
                        if (compareResult < 0) {
                            upgradeStatus.upgradeType = AppUpgradeType.patch;
                        }
                    }
                }
            } else {
                upgradeStatus.upgradeType = AppUpgradeType.unset;
            }
        } else {
            upgradeStatus.upgradeType = AppUpgradeType.none;
        }

        Log.i(TAG, "App Upgrade Detected");
        return upgradeStatus;
    }

    @Override
    public boolean upgrade() {
        boolean isSuccess = true;
        // Any type other than none, including unset, goes through performUpgrade.
        AppUpgradeStatus upgradeStatus = getAppUpgradeStatus();

        //No upgrade detected
        if (AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
        }
        // Upgrade is detected
        else {
            boolean performedSuccess = performUpgrade(upgradeStatus);
            isSuccess = performedSuccess;
            // Runs even when performUpgrade returns false, so the container is reloaded in both
            // cases.
            reInitializeContainer();
        }
        return isSuccess;
    }

    /**
     * Logins are read before the preference, cache and multi event manager resets and written back
     * after them, and only on patch upgrades. If upgradeQuickEvents returns false, nothing is
     * reset or recorded and false is returned. Public, so it can be called with a status not
     * produced by getAppUpgradeStatus.
     */
    public boolean performUpgrade(AppUpgradeStatus upgradeStatus) {

        /*
         * Get list of quick event contexts that exist in the current app
         */
        List<QMContext> listOfQuickEventContexts = getListOfAvailableQuickEvents();

        /*
         * Upgrade the quick events
         */
        QMContext containerContext = mQmMultiEventManager.getContainerQuickEvent().getQMContext();
        // The container context is read fresh from the manager's current container quick event,
        // not from the field captured in the constructor.
        boolean isSuccess = mSnapEventsRemover.upgradeQuickEvents(upgradeStatus, containerContext, listOfQuickEventContexts);

        if (isSuccess) {

            /*
             * Before we start making changes to data, back up "User" module logins on patch upgrades.
             */
            List<Pair<QMContext, QMUser>> listOfUserInfoPairs = null;
            if (upgradeStatus.upgradeType.equals(AppUpgradeType.patch)) {
                listOfUserInfoPairs = backupUserLogin(listOfQuickEventContexts);
            }

            /*
             * Shared Preference values reset
             */
            resetSharedPreferences(upgradeStatus);

            /*
             * Delete and regenerate the webservice cache
             */
            deleteWebserviceCache();

            /*
             * Reset the multi event manager
             */
            resetMultiEventManager();

            /*
             * Restore the login we had from before.
             */
            if (upgradeStatus.upgradeType.equals(AppUpgradeType.patch) && listOfUserInfoPairs != null) {
                restoreUserLogin(listOfUserInfoPairs);
            }

            /*
             * Record the version upgraded from and the upgrade type.
             */
            if (upgradeStatus.fromVersion != null) {
                mAppUpgradeVersionManager.setPreviousAppVersion(upgradeStatus.fromVersion);
            }

            // The upgrade type and previous version recorded here are what
            // getMostRecentUpgradeStatus reads back.
            mAppUpgradeVersionManager.setPreviousUpgradeType(upgradeStatus.upgradeType);
            getPersistenceSPManager().putBooleanSharedPreferences("applicationUpgradeRestore", true);

        }
        return isSuccess;
    }

    @Override
    public void updateVersionInfo() {
        // Stores the running package's build number, versionCode and TemplateVersion as the
        // baseline that the next getAppUpgradeStatus compares against. getPackageInfo throws
        // before any write, so on failure the old values stay.
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            String buildNumber = mContext.getString(R.string.buildNumber);
            String apiVersionString = mContext.getString(R.string.TemplateVersion);
            AppVersion appVersion = new AppVersion(apiVersionString);

            mAppUpgradeVersionManager.setBuildNumber(buildNumber);
            mAppUpgradeVersionManager.setRevisionNumber(versionCode);
            mAppUpgradeVersionManager.setAppVersion(appVersion);

            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Update Version Info 1 - versionCode: " + versionCode);
            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG).d("Update Version Info 2 - apiVersionString: " + apiVersionString);
        } catch (PackageManager.NameNotFoundException e) {
            QL.tag(new QMContext(mQmMultiEventManager.getContainerAppId()), TAG)
                    .d("Could not get version information to update app versions", e);
        }

    }

    @Override
    public AppUpgradeStatus getMostRecentUpgradeStatus() {
        // Reading has a side effect: the stored type is reset to none and the previous version is
        // set to the current one, so a second call returns type none with from and to equal.
        AppUpgradeStatus upgradeStatus = new AppUpgradeStatus();
        AppVersion currentAppVersion = mAppUpgradeVersionManager.getAppVersion();
        AppVersion previousAppVersion = mAppUpgradeVersionManager.getPreviousAppVersion();
        AppUpgradeType upgradeType = mAppUpgradeVersionManager.getPreviousUpgradeType();
        upgradeStatus.setFromVersion(previousAppVersion);
        upgradeStatus.setToVersion(currentAppVersion);
        upgradeStatus.setUpgradeType(upgradeType);
        setHasActionedOnMostRecentUpgradeStatus();
        return upgradeStatus;
    }

    /**
     * Protected, so a subclass can change how the recorded upgrade is marked as consumed.
     */
    protected void setHasActionedOnMostRecentUpgradeStatus() {
        mAppUpgradeVersionManager.setPreviousUpgradeType(AppUpgradeType.none);
        AppVersion currentAppVersion = mAppUpgradeVersionManager.getAppVersion();
        mAppUpgradeVersionManager.setPreviousAppVersion(currentAppVersion);
    }

    /**
     * Walks the container component's listing cursor row by row, building one QMContext from each
     * row's app id and uuid. Any exception is logged and the contexts collected so far are
     * returned, so a failure gives a shorter or empty list instead of stopping the upgrade.
     */
    private List<QMContext> getListOfAvailableQuickEvents() {
        List<QMContext> listOfQuickEventContexts = new ArrayList<QMContext>();
        QMContainerComponent qmContainerComponent = ((QMContainerComponent) mQmMultiEventManager
                .getContainerQuickEvent().getQMComponentsByName()
                .get(QMContainerComponent.getComponentName()));
        MyContainerQuickEventDAO myContainerQuickEventDAO = qmContainerComponent.getMySnapEventDAO();

        try {
            Cursor mySnapEventsCursor = myContainerQuickEventDAO.getListingData();
            for (int i = 0; i < mySnapEventsCursor.getCount(); i++) {
                QMMyContainerQuickEvent qmMyContainerQuickEvent = myContainerQuickEventDAO
                        .init(mySnapEventsCursor, i);
                QMContext qmContext = new QMContext(qmMyContainerQuickEvent.getAppId(), qmMyContainerQuickEvent.getUuid());
                listOfQuickEventContexts.add(qmContext);
            }
            mySnapEventsCursor.close();
        } catch (Exception e) {
            Log.w(TAG, "Could not get list of existing quick event contexts", e);
        }
        return listOfQuickEventContexts;
    }

    /**
     * Makes one (context, user) pair per context, in list order, each read through a new user
     * manager. An empty input gives an empty list.
     */
    private List<Pair<QMContext, QMUser>> backupUserLogin(List<QMContext> listOfQmContexts) {
        List<Pair<QMContext, QMUser>> listOfUsers = new ArrayList<Pair<QMContext, QMUser>>();
        for (QMContext qmContext : listOfQmContexts) {
            QMUserManager userManager = getUserManager(mContext, qmContext);
            QMUser qmUser = userManager.getUser();
            Pair<QMContext, QMUser> userInfoPair = new Pair<QMContext, QMUser>(qmContext, qmUser);
            listOfUsers.add(userInfoPair);
        }
        return listOfUsers;
    }

    /**
     * Writes each saved user back through a new user manager for the same context, and an empty
     * list does nothing.
     */
    private void restoreUserLogin(List<Pair<QMContext, QMUser>> listOfUserInfoPair) {
        for (Pair<QMContext, QMUser> userInfoPair : listOfUserInfoPair) {
            QMUserManager userManager = getUserManager(mContext, userInfoPair.first);
            userManager.setUser(userInfoPair.second);
        }
    }

    private void deleteWebserviceCache() {
        // resetDB is followed straight away by getDB, which forms the delete-and-regenerate step.
        mWebserviceCacheDBManager.resetDB();
        mWebserviceCacheDBManager.getDB();
    }

    /**
     * A patch only sets the enterprise-locale-shown flag back to false, while minor and major
     * clear every deep preference. Unset and none change nothing here.
     */
    private void resetSharedPreferences(AppUpgradeStatus upgradeStatus) {
        if (upgradeStatus.upgradeType.equals(AppUpgradeType.patch)) {
            mQmSharedPreferenceDeepManager.putBooleanSharedPreferences("applicationHasShownEnterpriseLocale", false);
        } else if (upgradeStatus.upgradeType.equals(AppUpgradeType.minor)
                || upgradeStatus.upgradeType.equals(AppUpgradeType.major)) {
            mQmSharedPreferenceDeepManager.clear();
        }
    }

    private void resetSharedPreferencesForPatchUpgrade() {
        mQmSharedPreferenceDeepManager.clear();

    }

    private void resetMultiEventManager() {
        mQmMultiEventManager.reset();
    }

    private void reInitializeContainer() {
        // Tears down the current container quick event if there is one, then loads it again from
        // the context, so later lookups see the state left after the upgrade.
        if (mQmMultiEventManager.getContainerQuickEvent() != null) {
            mQmMultiEventManager.getContainerQuickEvent().tearDown();
        }
        mQmMultiEventManager.loadContainerQuickEvent(mContext);
    }

    /**
     * Package-private and returns a new QMUserManagerCore on each call, so backup and restore use
     * separate manager instances for the same context.
     */
    QMUserManager getUserManager(Context context, QMContext qmContext) {
        QMUserManager userManager = new QMUserManagerCore(context, qmContext);
        return userManager;
    }

    /**
     * performUpgrade goes through this accessor rather than the field, so a subclass can override
     * it to supply another manager.
     */
    protected QMPersistenceSharedPreferenceManager getPersistenceSPManager() {
        return mPersistencesSPManager;
    }

}
