/*
 * Every typed setter funnels into setStringValue and every typed getter into getStringValue, so
 * one row per settingId holds the text form. The single-argument getters fall back to fixed
 * defaults: null, -1 and false. Each access loads a QMSettings object by settingId, uses it and
 * invalidates it.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

/**
 * Settings of one event, kept as text by settingId in the event's Settings table; the typed
 * setters and getters convert to and from that text as ContainerSettingsDAOImpl does for the
 * container.
 */
public class SettingsDAOImpl extends QMBaseDAO<QMSettings> implements QMEventSharedPreferences {

    public SettingsDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMSettings init() {
        return new QMSettings(getDbContext(), getDBManager());
    }

    @Override
    public QMSettings init(Cursor cursor) {
        return new QMSettings(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSettings init(Cursor cursor, int atPosition) {
        return new QMSettings(getDbContext(), getDBManager(), cursor, atPosition);
    }

    @Override
    public QMSettings init(String objectId) {
        return new QMSettings(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMSettings init(long _id) {
        return new QMSettings(getDbContext(), getDBManager(), _id);
    }

    /**
     * Builds a row already carrying settingId and value, used only when setStringValue finds no
     * existing row.
     */
    protected QMSettings init(String settingId, String value) {
        return new QMSettings(getDbContext(), getDBManager(), settingId, value);
    }

    @Override
    public void setStringValue(String settingId, String value) {
        QMSettings obj = null;
        try {
            obj = init(settingId);
            // A missing setting is created active; an existing one keeps its active flag and only
            // its value changes.
            if (!obj.exists()) {
                obj.invalidate();
                obj = init(settingId, value);
                obj.setIsActive(true);
            } else {
                obj.setValue(value);
            }
            obj.save();
        } catch (Exception e) {
            QL.with(getQMContext(), this).e(String.format("Could not save key/value in settings for settingId=%s and value=%s", settingId, value), e);
        } finally {
            if (obj != null) {
                obj.invalidate();
            }
        }
    }

    @Override
    public void setIntValue(String settingId, int value) {
        // Example: 42 is stored as "42", read back by getIntValue as 42 and by getStringValue as
        // "42".
        setStringValue(settingId, Integer.toString(value));
    }

    @Override
    public void setLongValue(String settingId, long value) {
        setStringValue(settingId, Long.toString(value));
    }

    @Override
    public void setBooleanValue(String settingId, boolean value) {
        // Stored as "true" or "false".
        setStringValue(settingId, Boolean.toString(value));
    }

    @Override
    public String getStringValue(String settingId) {
        return getStringValue(settingId, null);
    }

    @Override
    public String getStringValue(String settingId, String defaultStringValue) {
        QMSettings obj = init(settingId);
        String value = defaultStringValue;
        // A stored empty or null value is returned as is; the default applies only when the row
        // does not exist.
        if (obj.exists()) {
            value = obj.getValue();
        }
        obj.invalidate();
        return value;
    }

    @Override
    public int getIntValue(String settingId) {
        return getIntValue(settingId, -1);
    }

    @Override
    public int getIntValue(String settingId, int defaultIntValue) {
        // Uses the one-argument getStringValue, so a missing row yields null and the default is
        // kept.
        String value = getStringValue(settingId);
        int intValue = defaultIntValue;
        if (!TextUtility.isEmpty(value)) {
            // Example: "abc" fails to parse, is logged, and the default is returned; "3000000000"
            // overflows int and also falls back, while getLongValue reads it.
            try { intValue = Integer.parseInt(value); } catch (Exception e) {
                QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
            }
        }
        return intValue;
    }

    @Override
    public long getLongValue(String settingId) {
        return getLongValue(settingId, -1);
    }

    @Override
    public long getLongValue(String settingId, long defaultLongValue) {
        String value = getStringValue(settingId);
        long longValue = defaultLongValue;
        if (!TextUtility.isEmpty(value)) {
            // A parse failure such as "1.5" is logged and the default is kept.
            try { longValue = Long.parseLong(value); } catch (Exception e) {
                QL.with(getQMContext(), this).e(String.format("Long value does not exist for settingId=%s", settingId));
            }
        }
        return longValue;
    }

    @Override
    public boolean getBooleanValue(String settingId) {
        return getBooleanValue(settingId, false);
    }

    @Override
    public boolean getBooleanValue(String settingId, boolean defaultBooleanValue) {
        String value = getStringValue(settingId);
        boolean booleanValue = defaultBooleanValue;
        if (!TextUtility.isEmpty(value)) {
            // Boolean.parseBoolean ignores case and yields false for anything but "true", so "yes"
            // reads as false even when the default is true.
            booleanValue = Boolean.parseBoolean(value);
        }
        return booleanValue;
    }

    /**
     * Settings have no list screen.
     */
    @Override
    public Cursor getListingData() {
        return null;
    }
}
