/*
 * Maps one contact exchange row onto QMObject's data mapper. Each getter and setter reads or
 * writes the column named in the matching static constant. All four columns are handled as
 * strings, the attendee ids included, so ids are stored and compared as text. The six constructors
 * only forward to QMObject, for an empty row, a cursor row, a cursor at a position, a string
 * object id, a numeric row id or an existing mapper.
 */
package com.dralatix.conference.contactexchange.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the MyContactExchanges table in UserInfoDB: the user (attendeeId) and the attendee they
 * met (requesteeAttendeeId), with the user's note.
 */
public class QMMyContactExchange extends QMObject {

	public static final String TABLE_NAME = "MyContactExchanges";

	@QMTestColumn(type = String.class)
	public static final String MyContactExchangeId = "myContactExchangeId";
	@QMTestColumn(type = String.class)
	public static final String AttendeeId = "attendeeId";
	/**
	 * Together with AttendeeId this identifies one exchange, the pair that
	 * MyContactExchangeDAO.init looks up.
	 */
	@QMTestColumn(type = String.class)
	public static final String RequesteeAttendeeId = "requesteeAttendeeId";
	@QMTestColumn(type = String.class)
	public static final String Note = "note";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// A different database from the event tables in ConferenceDB, so a query joining both must
		// reach across databases, the way EventDAOImpl joins UserInfoDB.MySchedules.
		return "UserInfoDB";
	}

	public QMMyContactExchange(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMMyContactExchange(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMMyContactExchange(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMMyContactExchange(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	/**
	 * Takes a row id; the String constructor above takes an object id instead.
	 */
	public QMMyContactExchange(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyContactExchange(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	public String getMyContactExchangeId() {
		return getDataMapper().getString(MyContactExchangeId);
	}

	public void setMyContactExchangeId(String myContactExchangeId) {
		getDataMapper().setValue(MyContactExchangeId, myContactExchangeId);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	public String getRequesteeAttendeeId() {
		return getDataMapper().getString(RequesteeAttendeeId);
	}

	public void setRequesteeAttendeeId(String requesteeAttendeeId) {
		getDataMapper().setValue(RequesteeAttendeeId, requesteeAttendeeId);
	}

	public String getNote() {
		return getDataMapper().getString(Note);
	}

	public void setNote(String note) {
		getDataMapper().setValue(Note, note);
	}
}
