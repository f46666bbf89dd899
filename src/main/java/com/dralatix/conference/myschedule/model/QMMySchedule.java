/*
 * Wraps one schedule row. There are nine column constants, each with a getter and setter routed
 * through getDataMapper(). The class also adds a numeric setter for the inherited QMActive flag.
 * Date, start time, end time and title are plain strings set by whoever builds the row, and
 * nothing here checks that they agree with the event or meeting they describe. userAdded is the
 * only Integer column and is read with getInt. Constructors forward unchanged to QMObject.
 */
package com.dralatix.conference.myschedule.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the MySchedules table in UserInfoDB: one session or meeting in the attendee's schedule.
 * objectId holds the event or meeting id and objectType the name of its table (e.g. "Events",
 * "Meetings"); date, startTime and endTime are copied from the event or meeting. userAdded is 1
 * when the user added the entry and 0 when the server added it for them.
 */
public class QMMySchedule extends QMObject {

    /**
     * Returned by getTableName; it names the same table that objectType values in other tables
     * refer to by name.
     */
    public static final String TABLE_NAME = "MySchedules";

    /**
     * myScheduleId is the row's key column, separate from objectId, which points at the scheduled
     * item.
     */
    @QMTestColumn(type=String.class)
    public static final String MyScheduleId = "myScheduleId";

    @QMTestColumn(type=String.class)
    public static final String AttendeeId = "attendeeId";

    @QMTestColumn(type=String.class)
    public static final String ObjectId = "objectId";

    /**
     * Pairs with objectId: an id alone does not say which table it belongs to, so both values are
     * needed to find the scheduled item.
     */
    @QMTestColumn(type=String.class)
    public static final String ObjectType = "objectType";

    /**
     * Date and times are stored as text, so sorting by these columns follows time order only if
     * their text format sorts that way.
     */
    @QMTestColumn(type=String.class)
    public static final String Date = "date";

    @QMTestColumn(type=String.class)
    public static final String StartTime = "startTime";

    @QMTestColumn(type=String.class)
    public static final String EndTime = "endTime";

    @QMTestColumn(type=String.class)
    public static final String Title = "title";

    /**
     * The only non-String column: it is declared Integer and read with getInt rather than
     * getString.
     */
    @QMTestColumn(type=Integer.class)
    public static final String UserAdded = "userAdded";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    /**
     * None of the constructors sets a column; they only forward to QMObject.
     */
    public QMMySchedule(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMMySchedule(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMMySchedule(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMMySchedule(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMMySchedule(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMMySchedule(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getMyScheduleId() {
        return getDataMapper().getString(MyScheduleId);
    }

    public void setMyScheduleId(String myScheduleId) {
        getDataMapper().setValue(MyScheduleId, myScheduleId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    /**
     * The id of the scheduled event or meeting, stored in the objectId column (getObjectId is the
     * row's own key, myScheduleId).
     */
    public String getMyScheduleObjectId() {
        // Reads objectId, not myScheduleId, so this value cannot serve as the row's key.
        return getDataMapper().getString(ObjectId);
    }

    public void setMyScheduleObjectId(String objectId) {
        getDataMapper().setValue(ObjectId, objectId);
    }

    public String getObjectType() {
        return getDataMapper().getString(ObjectType);
    }

    public void setObjectType(String objectType) {
        getDataMapper().setValue(ObjectType, objectType);
    }

    public String getDate() {
        return getDataMapper().getString(Date);
    }

    public void setDate(String date) {
        getDataMapper().setValue(Date, date);
    }

    public String getStartTime() {
        return getDataMapper().getString(StartTime);
    }

    public void setStartTime(String startTime) {
        getDataMapper().setValue(StartTime, startTime);
    }

    public String getEndTime() {
        return getDataMapper().getString(EndTime);
    }

    public void setEndTime(String endTime) {
        getDataMapper().setValue(EndTime, endTime);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    /**
     * Returned as an int, not a boolean, so callers compare it against 1 (user-added) and 0
     * (server-added).
     */
    public int getUserAdded() {
        return getDataMapper().getInt(UserAdded);
    }

    public void setUserAdded(int userAdded) {
        getDataMapper().setValue(UserAdded, userAdded);
    }

    /**
     * Writes the qmActive column as a number; 0 makes save remove the row.
     */
    public void setQmActive(int qmActive) {
        // QMActive is not declared here but inherited; this setter stores it as an int rather than
        // a boolean or string.
        getDataMapper().setValue(QMActive, qmActive);
    }
}
