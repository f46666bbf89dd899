/*
 * Reuses every way QMSettings has to create, load and save a setting, but points it at the
 * container app's own database instead of an event's UserInfoDB. The table name and columns are
 * inherited, so container settings and event settings share one layout and differ only in the file
 * they live in.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;

/**
 * One setting of the container app, in the Settings table of the container's SnapAppDB beside
 * its list of events.
 */
public class QMContainerSettings extends QMSettings {

	@Override
	public String getDbName() {
		// The only override here; the table name and columns still come from QMSettings.
		return "SnapAppDB";
	}

	public QMContainerSettings(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMContainerSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, String settingId, String value) {
		// Goes through the QMSettings constructor that sets the id and the value, so the new
		// setting still targets SnapAppDB through the override above.
		super(dbContext, databaseManager, settingId, value);
	}

	public QMContainerSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMContainerSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int index) {
		super(dbContext, databaseManager, cursor, index);
	}

	public QMContainerSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, String settingId) {
		super(dbContext, databaseManager, settingId);
	}

	public QMContainerSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	public QMContainerSettings(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}
}
