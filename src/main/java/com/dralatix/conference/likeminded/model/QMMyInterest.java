/*
 * Maps one row of the MyInterests table in UserInfoDB, which links an attendee id to an interest
 * id, onto string accessors. As in the other QMObject models, each getter and setter goes through
 * the base class's data mapper under a column-name constant. The constructors hand their arguments
 * straight to QMObject. The row lives in UserInfoDB, while LikeMinded rows live in ConferenceDB,
 * so the two are read from different databases.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the MyInterests table in UserInfoDB: an interest the user (attendeeId) picked.
 */
public class QMMyInterest extends QMObject {

	/**
	 * The table name that getTableName returns; with getDbName it names where the object's row
	 * lives.
	 */
	public static final String TABLE_NAME = "MyInterests";

	@QMTestColumn(type = String.class)
	public static final String MyInterestId = "myInterestId";
	@QMTestColumn(type = String.class)
	public static final String AttendeeId = "attendeeId";
	@QMTestColumn(type = String.class)
	public static final String InterestId = "interestId";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * This is UserInfoDB, not ConferenceDB, so these rows are read from a different database than
	 * the LikeMinded and LiveInsights models.
	 */
	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	public QMMyInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMMyInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMMyInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMMyInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * All three ids are stored and read as strings, so comparing them with other ids is a text
	 * comparison.
	 */
	public String getMyInterestId() {
		return getDataMapper().getString(MyInterestId);
	}

	public void setMyInterestId(String myInterestId) {
		getDataMapper().setValue(MyInterestId, myInterestId);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	public String getInterestId() {
		return getDataMapper().getString(InterestId);
	}

	public void setInterestId(String interestId) {
		getDataMapper().setValue(InterestId, interestId);
	}
}
