/*
 * Holds one named text setting as a row of the Settings table and exposes its two columns through
 * getters and setters on the data mapper. A setting is built new from an id and a value, or loaded
 * by setting id, row id, cursor or an existing mapper. In every case reads and writes go through
 * getDataMapper, so changes stay in memory until the mapper saves them. QMContainerSettings reuses
 * all of this for another database by overriding getDbName.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * One setting of an event: a text value under its setting id, in the Settings table of the
 * event's UserInfoDB, so that it outlives the event's content downloads.
 */
public class QMSettings extends QMObject {

	public static final String TABLE_NAME = "Settings";

	@QMTestColumn(type=String.class)
	public static final String SettingId = "settingId";

	@QMTestColumn(type=String.class)
	public static final String Value = "value";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// QMContainerSettings overrides this to keep the same table in SnapAppDB instead.
		return "UserInfoDB";
	}

	public QMSettings(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	/**
	 * A new active setting holding the value, not yet saved.
	 */
	public QMSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, String settingId, String value) {
		super(dbContext, databaseManager);
		// Both setters write only the mapper's in-memory values; nothing reaches the table until
		// the mapper is saved.
		setSettingId(settingId);
		setValue(value);
	}

	public QMSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int index) {
		super(dbContext, databaseManager, cursor, index);
	}

	/**
	 * Loads the setting with this setting id.
	 */
	public QMSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, String settingId) {
		super(dbContext, databaseManager, settingId);
	}

	public QMSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	public QMSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}

	public String getSettingId() {
		return getDataMapper().getString(SettingId);
	}

	public void setSettingId(String settingId) {
		getDataMapper().setValue(SettingId, settingId);
	}

	public String getValue() {
		return getDataMapper().getString(Value);
	}

	public void setValue(String value) {
		getDataMapper().setValue(Value, value);
	}
}
