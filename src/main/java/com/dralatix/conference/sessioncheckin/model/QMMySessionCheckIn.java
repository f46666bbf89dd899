/*
 * Maps one database row to typed accessors. Every getter and setter reads or writes the data
 * mapper under one of the column-name constants, so those constants must match the real column
 * names. The constructors only forward to QMObject, which builds the object empty, from a cursor
 * row, by object id, by _id, or around an existing data mapper.
 */
package com.dralatix.conference.sessioncheckin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the MySessionCheckIns table in UserInfoDB: one check-in of the attendee to one session
 * (eventId), with the attendee's note on it. checkedIn is stored as "1" or "0".
 */
public class QMMySessionCheckIn extends QMObject {

    /**
     * Together with getDbName, this decides which table and database the row is read from and
     * saved to.
     */
    public static final String TABLE_NAME = "MySessionCheckIns";

    /**
     * QMTestColumn gives each column's expected Java type; CheckedIn is the only Boolean, and the
     * rest are String.
     */
    @QMTestColumn(type=String.class)
    public static final String MySessionCheckInId = "mySessionCheckInId";

    @QMTestColumn(type=String.class)
    public static final String EventId = "eventId";

    @QMTestColumn(type=String.class)
    public static final String AttendeeId = "attendeeId";

    @QMTestColumn(type=String.class)
    public static final String Note = "note";

    @QMTestColumn(type=Boolean.class)
    public static final String CheckedIn = "checkedIn";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMMySessionCheckIn(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    /**
     * The cursor constructors fill the object from query results.
     */
    public QMMySessionCheckIn(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMMySessionCheckIn(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMMySessionCheckIn(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMMySessionCheckIn(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMMySessionCheckIn(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getMySessionCheckInId() {
        return getDataMapper().getString(MySessionCheckInId);
    }

    public void setMySessionCheckInId(String mySessionCheckInId) {
        getDataMapper().setValue(MySessionCheckInId, mySessionCheckInId);
    }

    /**
     * The id of the checked-in session, stored in the eventId column.
     */
    public String getEventObjectId() {
        return getDataMapper().getString(EventId);
    }

    /**
     * The setter's name differs from the column, but it writes the eventId column, the same one
     * getEventObjectId reads.
     */
    public void setEventObjectId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getNote() {
        return getDataMapper().getString(Note);
    }

    public void setNote(String note) {
        getDataMapper().setValue(Note, note);
    }

    /**
     * The data mapper's getBoolean turns the stored column value into a boolean.
     */
    public boolean isCheckedIn() {
        return getDataMapper().getBoolean(CheckedIn);
    }

    /**
     * The boolean is handed to the data mapper, which decides how it is stored.
     */
    public void setCheckedIn(boolean checkedIn) {
        getDataMapper().setValue(CheckedIn, checkedIn);
    }
}
