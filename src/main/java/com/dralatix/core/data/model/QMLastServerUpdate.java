/*
 * Stores, per attendee, kind of data and locale, the server timestamp of the last update received.
 * Callers set the id parts and the timestamp through the setters, which change only the values
 * held by the data mapper until it is saved. They read the timestamp back with getTimestamp; the
 * other columns have setters only.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * When the server last sent one kind of data (the database of a locale, the project, a user's
 * messages, ...): its timestamp as the server gave it, in the LastServerUpdates table of the
 * event's UserInfoDB. The object id joins attendee id, type and locale.
 */
public class QMLastServerUpdate extends QMObject {

	public static final String TABLE_NAME = "LastServerUpdates";

	@QMTestColumn(type=String.class)
	public static final String LastServerUpdateId = "lastServerUpdateId";

	@QMTestColumn(type=String.class)
	public static final String AttendeeId = "attendeeId";

	@QMTestColumn(type=String.class)
	public static final String Type = "type";

	@QMTestColumn(type=String.class)
	public static final String Locale = "locale";

	/**
	 * Marked as Integer, yet read and written as a long through the mapper.
	 */
	@QMTestColumn(type=Integer.class)
	public static final String Timestamp = "timestamp";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	public QMLastServerUpdate(QMDBContext dbContext, QMDatabaseManager databaseManager) {
		super(dbContext, databaseManager);
	}

	public QMLastServerUpdate(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
		super(dbContext, databaseManager, cursor);
	}

	public QMLastServerUpdate(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int index) {
		super(dbContext, databaseManager, cursor, index);
	}

	public QMLastServerUpdate(QMDBContext dbContext, QMDatabaseManager databaseManager, String lastServerUpdateId) {
		// Loads the row with this object id, as the matching QMSettings constructor does with a
		// setting id.
		super(dbContext, databaseManager, lastServerUpdateId);
	}

	public QMLastServerUpdate(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
		super(dbContext, databaseManager, _id);
	}

	public QMLastServerUpdate(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, databaseManager, dataMapper);
	}

	public void setLastServerUpdateId(String lastServerUpdateId) {
		// The object id is not built from the other columns here, so a caller who wants the joined
		// id must compose it and pass it in.
		getDataMapper().setValue(LastServerUpdateId, lastServerUpdateId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	public void setType(String type) {
		getDataMapper().setValue(Type, type);
	}

	public void setLocale(String locale) {
		getDataMapper().setValue(Locale, locale);
	}

	public long getTimestamp() {
		// Read as a long from the mapper's values, whether they were loaded or set in memory.
		return getDataMapper().getLong(Timestamp);
	}

	public void setTimestamp(long timestamp) {
		getDataMapper().setValue(Timestamp, timestamp);
	}
}
