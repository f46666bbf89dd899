/*
 * Stores the app's version baseline and its last upgrade record in a dedicated shared preference
 * file named by APP_VERSION_SP. The build, revision and API version keys form the baseline that
 * AppUpgradeImpl compares against and rewrites in updateVersionInfo. The previous-version and
 * upgrade-type keys hold the latest upgrade until it is consumed. Versions are stored as
 * AppVersion.toString text and parsed back with the AppVersion constructor.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import javax.inject.Inject;

public class AppUpgradeVersionManager {

    QMSharedPreferenceManager spManager;

    static final String BUILD_NUMBER = "buildNumber";
    static final String REVISION_NUMBER = "revisionNumber";
    static final String API_VERSION = "apiVersion";
    static final String PREVIOUS_UPGRADE_TYPE = "previousUpgradeType";
    static final String API_VERSION_PREVIOUS = "apiVersionPrevious";
    public static final String APP_VERSION_SP = "appVersionSP";

    @Inject
    public AppUpgradeVersionManager(Context context) {
        spManager = new QMSPManagerImpl(context, AppUpgradeVersionManager.APP_VERSION_SP);
    }

    /**
     * True only when all three baseline keys exist. A partial set, such as a build number without
     * an API version, counts as no previous version.
     */
    public boolean hasPreviousVersion() {
        boolean hasBuildNumber = spManager.containsKey(BUILD_NUMBER);
        boolean hasRevisionNumber = spManager.containsKey(REVISION_NUMBER);
        boolean hasAPIVersion = spManager.containsKey(API_VERSION);
        return hasBuildNumber && hasRevisionNumber && hasAPIVersion;
    }

    /**
     * Checks exactly the same three keys as hasPreviousVersion and returns the same result.
     */
    public boolean canReadVersionPreferences() {
        boolean hasBuildNumber = spManager.containsKey(BUILD_NUMBER);
        boolean hasRevisionNumber = spManager.containsKey(REVISION_NUMBER);
        boolean hasAPIVersion = spManager.containsKey(API_VERSION);
        return hasBuildNumber && hasRevisionNumber && hasAPIVersion;
    }

    public String getBuildNumber() {
        // Defaults to "0" when the key is missing, and getRevisionNumber likewise falls back to 0.
        return spManager.getStringSharedPreferences(BUILD_NUMBER, "0");
    }

    public int getRevisionNumber() {
        return spManager.getIntSharedPreferences(REVISION_NUMBER, 0);
    }

    public AppVersion getAppVersion() {
        // A missing key passes null to the AppVersion constructor.
        String appVersionString = spManager.getStringSharedPreferences(API_VERSION, null);
        AppVersion appVersion = new AppVersion(appVersionString);
        return appVersion;
    }

    public AppVersion getPreviousAppVersion() {
        String appVersionString = spManager.getStringSharedPreferences(API_VERSION_PREVIOUS, null);
        AppVersion appVersion = new AppVersion(appVersionString);
        return appVersion;
    }

    public AppUpgradeType getPreviousUpgradeType() {
        String upgradeType = spManager.getStringSharedPreferences(PREVIOUS_UPGRADE_TYPE, AppUpgradeType.none.name());
        // valueOf needs the exact enum name written by setPreviousUpgradeType, and any other
        // stored text throws IllegalArgumentException. A missing key yields none.
        AppUpgradeType type = AppUpgradeType.valueOf(upgradeType);
        return type;
    }

    public void setBuildNumber(String buildNumber) {
        spManager.putStringSharedPreferences(BUILD_NUMBER, buildNumber);
    }

    public void setRevisionNumber(int revisionNumber) {
        spManager.putIntSharedPreferences(REVISION_NUMBER, revisionNumber);
    }

    public void setAppVersion(AppVersion appVersion) {
        // A null appVersion throws here, and the toString output is the text that getAppVersion
        // parses back.
        String appVersionString = appVersion.toString();
        spManager.putStringSharedPreferences(API_VERSION, appVersionString);
    }

    public void setPreviousAppVersion(AppVersion appVersion) {
        String appVersionString = appVersion.toString();
        spManager.putStringSharedPreferences(API_VERSION_PREVIOUS, appVersionString);
    }

    public void setPreviousUpgradeType(AppUpgradeType upgradeType) {
        spManager.putStringSharedPreferences(PREVIOUS_UPGRADE_TYPE, upgradeType.name());
    }

}
