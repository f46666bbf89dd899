/*
 * Declares the typed preference contract and the key names callers share. Each value type has a
 * put and get pair in two overloads: one takes a QMContext that scopes the key to an app, and one
 * does not. Every get takes a default for an absent key, except the string-set read. containsKey,
 * removeKey and clear complete the contract, and getSharedPreferences exposes the underlying store
 * directly.
 */
package com.dralatix.utility;

import android.content.SharedPreferences;

import com.dralatix.core.QMContext;

import java.util.Set;

public interface QMSharedPreferenceManager {

    /**
     * Names ending in an underscore, like this one and the next, are prefixes that need a suffix
     * to form a full key. The others are used as complete key names.
     */
    public static final String SP_DATABASE_SWAP_NEW_VINTAGE_TIME_PREFIX = "dbSwapNewVintagTime_";
    public static final String SP_DATABASE_ENCRYPTED_PREFIX = "dbEncrypted_";
    public static final String SP_APPLICATION_HAS_ENCRYPTED_DB = "applicationHasDoneInitialDBEncryption";
    public static final String SP_APPLICATION_UPGRADE_RESTORE = "applicationUpgradeRestore";
    public static final String SP_APPLICATION_UPGRADE_RESTORE_ATTENDEE = "applicationUpgradeRestoreAttendee";
    public static final String SP_APPLICATION_UPGRADE_RESTORE_UUIDS = "applicationUpgradeRestoreUuids";
    public static final String SP_APPLICATION_HAS_CHANGED_LOCALE = "applicationHasChangedLocale";
    public static final String SP_APPLICATION_HAS_SHOWN_ENTERPRISE_LOCALE = "applicationHasShownEnterpriseLocale";

    /**
     * These keys, like the rest, are plain names. The implementation prefixes and encrypts them,
     * so in the raw store they do not appear under these exact strings when a context or
     * encryption is in use.
     */
    public static final String SP_SETTING_DEV_SHOW_LOCALE_KEY = "settingDev_showLocaleKey";
    public static final String SP_SETTING_DEV_SHOW_SHOW_DRAWER_MAIN_EVENTS = "settingDev_showDrawerMainEvent";

    public static final String SP_SHOULD_SHOW_SNAP_SPLASH = "shouldShowSnapSplash";

    public static final String SP_MY_SCHEDULE_REMINDER = "myScheduleReminderIsActive";
    public static final String SP_DEVICE_UDID = "deviceUdid";

    public static final String SP_MANDATORY_APP_REQUIRE_UPDATE = "archivedApp";
    public static final String SP_MANDATORY_APP_UPDATE_URL = "archivedAppUpdateUrl";
    public static final String SP_MANDATORY_APP_VERSION = "archivedVersion";
    public static final String SP_MANDATORY_APP_FORCE_UPGRADE = "forcedUpgrade";

    public static final String SP_HAS_LOGGED_IN_ONCE = "hasLoggedInOnce";

    public static final String SP_TIME_ZONE_CANDIDATE = "globalTimeZoneCandidate";
    public static final String SP_TIMEZONE = "globalTimeZone";
    public static final String SP_TIME_ZONE_FROM_QUICKSTART = "timeZoneFromQuickstartCMS";

    public static final String SP_APPLICATION_LOCALE_REMINDER_VISIBILITY = "applicationLocalReminderVisibility";

    public static final String CURRENT_SNAP_EVENT_APP_ID = "snapEventAppId";

    public static final String CONTAINER_APP_ID = "containerAppId";
    public static final String CONTAINER_APP_UUID = "containerAppUUID";

    public static final String CANDIDATE_LOCALE = "candidateLocale";
    public static final String CURRENT_SELECTED_LOCALE = "selectedLocale";

    /**
     * Gives direct access to the store. Reads and writes through it skip the key prefixing and
     * encryption that the typed methods apply in QMSPManagerImpl.
     */
    public SharedPreferences getSharedPreferences();
    /**
     * In QMSPManagerImpl, the overload without a context behaves like passing null and addresses
     * the unprefixed key.
     */
    public void putStringSharedPreferences(final String key, final String value);
    public void putStringSharedPreferences(final QMContext qmContext, final String key, final String value);
    /**
     * In QMSPManagerImpl, a null set is written as an empty set.
     */
    public void putStringSetSharedPreferences(final String key, final Set<String> value);
    public void putStringSetSharedPreferences(final QMContext qmContext, final String key, final Set<String> value);


    public void putIntSharedPreferences(final String key, final int value);
    public void putIntSharedPreferences(final QMContext qmContext, final String key, final int value);
    public void putLongSharedPreferences(final String key, final long value);
    public void putLongSharedPreferences(final QMContext qmContext, final String key, final long value);
    public void putFloatSharedPreferences(final String key, final float value);
    public void putFloatSharedPreferences(final QMContext qmContext, final String key, final float value);
    public void putBooleanSharedPreferences(final String key, final boolean value);
    public void putBooleanSharedPreferences(final QMContext qmContext, final String key, final boolean value);
    /**
     * def is returned when the key is absent.
     */
    public String getStringSharedPreferences(final String key, final String def);
    public String getStringSharedPreferences(final QMContext qmContext, final String key, final String def);
    /**
     * Has no default parameter; QMSPManagerImpl returns an empty set for a missing key.
     */
    public Set<String> getStringSetSharedPreferences(final String key);
    public Set<String> getStringSetSharedPreferences(final QMContext qmContext, final String key);
    public int getIntSharedPreferences(final String key, final int def);
    public int getIntSharedPreferences(final QMContext qmContext, final String key, final int def);
    public long getLongSharedPreferences(final String key, final long def);
    public long getLongSharedPreferences(final QMContext qmContext, final String key, final long def);
    public float getFloatSharedPreferences(final String key, final float def);
    public float getFloatSharedPreferences(final QMContext qmContext, final String key, final float def);
    public boolean getBooleanSharedPreferences(final String key, final boolean def);
    public boolean getBooleanSharedPreferences(final QMContext qmContext, final String key, final boolean def);
    public boolean containsKey(String key);
    public boolean containsKey(QMContext qmContext, String key);
    /**
     * In QMSPManagerImpl, this returns whether the removal was committed.
     */
    public boolean removeKey(String key);
    public boolean removeKey(QMContext qmContext, String key);
    /**
     * Removes every entry regardless of context; per-app clearing is declared in
     * QMSharedPreferenceDeepManager.
     */
    public void clear();

}
