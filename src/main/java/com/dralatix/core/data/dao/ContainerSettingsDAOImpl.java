/*
 * Stores settings as string values keyed by settingId in QMContainerSettings records. Each typed
 * setter turns its value into text and calls setStringValue, which either updates an existing
 * record or creates a new active one, and then saves it. Each typed getter reads through
 * getStringValue(settingId) and parses the text. On a parse failure, or when the stored text is
 * empty, it returns -1, false or the caller's default. The setters and getters invalidate each
 * model object they load before returning.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class ContainerSettingsDAOImpl extends ContainerSettingsDAO {

    public ContainerSettingsDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMContainerSettings init() {
        return new QMContainerSettings(getDbContext(), getDBManager());
    }
    
    @Override
    public QMContainerSettings init(Cursor cursor) {
        return new QMContainerSettings(getDbContext(), getDBManager(), cursor);
    }
    
    @Override
    public QMContainerSettings init(Cursor cursor, int atPosition) {
        return new QMContainerSettings(getDbContext(), getDBManager(), cursor, atPosition);
    }
    
    @Override
    public QMContainerSettings init(String objectId) {
        return new QMContainerSettings(getDbContext(), getDBManager(), objectId);
    }
    
    @Override
    public QMContainerSettings init(long _id) {
        return new QMContainerSettings(getDbContext(), getDBManager(), _id);
    }
    
    @Override
    protected QMContainerSettings init(String settingId, String value) {
        return new QMContainerSettings(getDbContext(), getDBManager(), settingId, value);
    }

    @Override
    public void setStringValue(String settingId, String value) {
        QMContainerSettings obj = null;
		try {
            // Loads the record for settingId. exists() then tells whether it is already stored.
            obj = init(settingId);
            if (!obj.exists()) {
            	// The empty lookup is invalidated here before obj is replaced, because the finally
            	// block only invalidates whatever object obj holds at the end.
            	obj.invalidate();
                obj = init(settingId, value);
                // A newly created setting is marked active before it is saved.
                obj.setIsActive(true);
            } else {
                obj.setValue(value);
            }
			obj.save();
		} catch (Exception e) {
			// Any failure in the lookup, creation or save is logged with the setting id and value
			// and not rethrown, so the caller cannot tell that the value was not stored.
			QL.with(getQMContext(), this).e(String.format("Could not save key/value in settings for settingId=%s and value=%s", settingId, value));
		} finally {
            if (obj != null) {
            	obj.invalidate();
            }
		}
	}

	@Override
	public void setIntValue(String settingId, int value) {
		// Integers are stored as their decimal text, so 42 becomes "42". Longs and booleans are
		// stored the same way, and a boolean becomes "true" or "false".
		setStringValue(settingId, Integer.toString(value));
	}
	
	@Override
	public void setLongValue(String settingId, long value) {
		setStringValue(settingId, Long.toString(value));
	}

	@Override
	public void setBooleanValue(String settingId, boolean value) {
		setStringValue(settingId, Boolean.toString(value));
	}
	
	@Override
	public String getStringValue(String settingId) {
		// Returns null when no record exists for settingId.
		QMContainerSettings obj = init(settingId);
		String value = null;
		if (obj.exists()) {
			value = obj.getValue();
		}
		obj.invalidate();
		return value;
	}

	@Override
	public String getStringValue(String settingId,
			String defaultStringValue) {
		QMContainerSettings obj = init(settingId);
		// The caller's default is returned only when no record exists. An existing record returns
		// its stored value even if that value is empty.
		String value = defaultStringValue;
		if (obj.exists()) {
			value = obj.getValue();
		}
		obj.invalidate();
		return value;
	}

	@Override
	public int getIntValue(String settingId) {
		// If the stored text fails Integer.parseInt, for example "abc" or "3000000000" (beyond int
		// range), the error is logged and -1 is returned. A stored "-1" gives the same result.
		String value = getStringValue(settingId);
		int intValue = -1;
		if (!TextUtility.isEmpty(value)) {
			try { intValue = Integer.parseInt(value); } catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
			}
		}
		return intValue;
	}

	@Override
	public int getIntValue(String settingId, int defaultIntValue) {
		// Reads through the one-argument getStringValue, so a missing, empty or unparsable value
		// all fall back to defaultIntValue.
		String value = getStringValue(settingId);
		int intValue = defaultIntValue;
		if (!TextUtility.isEmpty(value)) {
			try { intValue = Integer.parseInt(value); } catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Integer value does not exist for settingId=%s", settingId));
			}
		}
		return intValue;
	}

	@Override
	public long getLongValue(String settingId) {
		String value = getStringValue(settingId);
		// Same fallback as the int version: unparsable text is logged and -1 is returned.
		long intValue = -1;
		if (!TextUtility.isEmpty(value)) {
			try { intValue = Long.parseLong(value); } catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Long value does not exist for settingId=%s", settingId));
			}
		}
		return intValue;
	}

	@Override
	public long getLongValue(String settingId, long defaultLongValue) {
		String value = getStringValue(settingId);
		long intValue = defaultLongValue;
		if (!TextUtility.isEmpty(value)) {
			try { intValue = Long.parseLong(value); } catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Long value does not exist for settingId=%s", settingId));
			}
		}
		return intValue;
	}

	@Override
	public boolean getBooleanValue(String settingId) {
		String value = getStringValue(settingId);
		boolean booleanValue = false;
		if (!TextUtility.isEmpty(value)) {
			// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
			// reads as false.
			try { booleanValue = Boolean.parseBoolean(value); } catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Boolean value does not exist for settingId=%s", settingId));
			}
		}
		return booleanValue;
	}

	@Override
	public boolean getBooleanValue(String settingId, boolean defaultBooleanValue) {
		String value = getStringValue(settingId);
		// Once a stored value is non-empty, the default is not used: with a default of true, a
		// stored "no" still returns false.
		boolean booleanValue = defaultBooleanValue;
		if (!TextUtility.isEmpty(value)) {
			try { booleanValue = Boolean.parseBoolean(value); } catch (Exception e) {
				QL.with(getQMContext(), this).e(String.format("Boolean value does not exist for settingId=%s", settingId));
			}
		}
		return booleanValue;
	}

    @Override
    public Cursor getListingData() {
        // The settings DAO provides no listing cursor and returns null.
        return null;
    }
}
