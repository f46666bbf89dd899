/*
 * Holds one meeting row from the Meetings table of the UserInfoDB database, on top of QMObject's
 * storage. Every getter and setter reads or writes the data mapper under one of the column-name
 * constants. The enums give the accepted names for responses, statuses and owner types. Two
 * helpers map a stored response string to a localization key or to a string resource id.
 * isResponse and isInvite use the stored attendee id to tell whether the row belongs to the
 * logged-in attendee.
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;

import com.dralatix.conference13.R;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class QMMeeting extends QMObject {

    /**
     * The mapping methods below compare stored strings with these names while ignoring case.
     */
    public enum MEETING_RESPONSE {
        Pending, Accepted, Declined, CancelPending, CancelAcknowledged
    }

    public enum MEETING_STATUS {
        Activated, Cancelled
    }

    public enum MEETING_TYPE {
        Attendee, Exhibitor
    }

    /**
     * Checks the response names in a fixed order and returns the first matching label key. For
     * example, "ACCEPTED" matches Accepted because case is ignored, and gives LABEL_ACCEPTED. An
     * unknown string returns null. A null argument throws NullPointerException, because
     * equalsIgnoreCase is called on it.
     */
    public L MeetingResponseKey(String meetingResponse) {
        if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.Accepted.toString())) {
            return L.LABEL_ACCEPTED;
        } else if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.Pending.toString())) {
            return L.LABEL_PENDING;
        } else if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.Declined.toString())) {
            return L.LABEL_DECLINED;
        } else if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.CancelPending.toString())) {
            return L.LABEL_ACCEPTED;
        } else if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.CancelAcknowledged.toString())) {
            return L.LABEL_CANCELLED;
        }
        return null;
    }

    /**
     * Follows the same order as MeetingResponseKey but returns an Android string resource id. It
     * returns 0 when nothing matches, and 0 is never a valid resource id, so callers must check
     * for it before looking up text.
     */
    public int MeetingResponseStringId(String meetingResponse) {
        int resId = 0;
        if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.Accepted.toString())) {
            resId = R.string.LABEL_ACCEPTED;
        } else if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.Pending.toString())) {
            resId = R.string.LABEL_PENDING;
        } else if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.Declined.toString())) {
            resId = R.string.LABEL_DECLINED;
        } else if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.CancelPending.toString())) {
            resId = R.string.LABEL_ACCEPTED;
        } else if (meetingResponse.equalsIgnoreCase(QMMeeting.MEETING_RESPONSE.CancelAcknowledged.toString())) {
            resId = R.string.LABEL_CANCELLED;
        }
        return resId;
    }

    /**
     * Returned by getTableName, so QMObject reads and writes this table for meetings.
     */
    public static final String TABLE_NAME = "Meetings";

    /**
     * Column names used as data mapper keys by the accessors below, and usable as column names in
     * queries.
     */
    public static final String Title = "title";
    public static final String Status = "status";
    public static final String Description = "description";
    public static final String Location = "location";
    public static final String MeetingDate = "meetingDate";
    public static final String StartTime = "startTime";
    public static final String EndTime = "endTime";
    public static final String MeetingId = "meetingId";
    public static final String OwnerType = "ownerType";
    public static final String AttendeeId = "attendeeId";
    public static final String SortOrder = "sortOrder";
    public static final String Additional1 = "additional1";
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Tells QMObject which database holds this table.
        return "UserInfoDB";
    }

    /**
     * Each constructor passes its arguments unchanged to the QMObject constructor with the same
     * parameters.
     */
    public QMMeeting(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager dbManager, Cursor result) {
        super(context, dbManager, result);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMMeeting(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMMeeting(QMDBContext context, QMDatabaseManager dbManager,
                     QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    /**
     * Every accessor below goes through getDataMapper, so values are only as current as the
     * mapper's contents.
     */
    public String getMeetingId() {
        return getDataMapper().getString(MeetingId);
    }

    public void setMeetingId(String meetingId) {
        getDataMapper().setValue(MeetingId, meetingId);
    }

    public String getOwnerType() {
        return getDataMapper().getString(OwnerType);
    }

    public void setOwnerType(String ownerType) {
        getDataMapper().setValue(OwnerType, ownerType);
    }

    /**
     * Holds the attendee id that isResponse compares with the logged-in attendee.
     */
    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    public String getMeetingDate() {
        return getDataMapper().getString(MeetingDate);
    }

    public void setMeetingDate(String meetingDate) {
        getDataMapper().setValue(MeetingDate, meetingDate);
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

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status) {
        getDataMapper().setValue(Status, status);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String description) {
        getDataMapper().setValue(Description, description);
    }

    public String getLocation() {
        return getDataMapper().getString(Location);
    }

    public void setLocation(String location) {
        getDataMapper().setValue(Location, location);
    }

    public String getAdditional1() {
        return getDataMapper().getString(Additional1);
    }

    public void setAdditional1(String additional1) {
        getDataMapper().setValue(Additional1, additional1);
    }

    /**
     * getInt is used here and in getQmActive because these two columns hold numbers, while the
     * other columns are read as strings.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }

    /**
     * The exact negation of isResponse. An empty or null id therefore counts as an invite, and so
     * does any id that differs from the stored attendee id.
     */
    public boolean isInvite(String loggedInAttendeeId) {
        return !isResponse(loggedInAttendeeId);
    }

    /**
     * Returns false for an empty id before comparing. For example, "a1" against a stored "a1"
     * gives true, and against "b2" gives false. The comparison is case-sensitive, and calling
     * equals on the argument tolerates a null stored id.
     */
    public boolean isResponse(String loggedInAttendeeId) {
        if (TextUtility.isEmpty(loggedInAttendeeId)) {
            return false;
        }
        return loggedInAttendeeId.equals(getAttendeeId());
    }
}
