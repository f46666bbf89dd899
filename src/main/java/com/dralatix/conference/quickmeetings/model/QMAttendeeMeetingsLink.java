/*
 * Maps one link row to typed accessors. Every getter and setter goes through the QMObject data
 * mapper under the column-name constants below. The constructors follow QMObject's ways of loading
 * a row: empty, from a cursor with or without a position, by object id, by local _id, or from an
 * existing mapper. Setters change values in the mapper only; storing them is left to QMObject.
 */
package com.dralatix.conference.quickmeetings.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * Invitation of one attendee to one meeting, a row of the AttendeeMeetingLinks table in
 * UserInfoDB (the JSON key of getMyMeetings). status holds a QMMeeting.MEETING_RESPONSE name,
 * response the invitee's message; isRead and ownerHasViewedResponse are stored as "1" or "0".
 */
public class QMAttendeeMeetingsLink extends QMObject {

    /**
     * The DAOs use this constant in their from and join clauses, so queries and the model name the
     * same table.
     */
    public static final String TABLE_NAME = "AttendeeMeetingLinks";

    public static final String AttendeeMeetingLinkId = "attendeeMeetingLinkId";
    public static final String MeetingId = "meetingId";
    public static final String AttendeeId = "attendeeId";
    /**
     * MeetingDAOImpl compares this column as text against the enum's name(), so the stored
     * spelling must match the constant exactly.
     */
    public static final String Status = "status";
    public static final String Response = "response";
    public static final String IsRead = "isRead";
    /**
     * The meeting queries treat NULL like "0"; only the string "1" marks a response as seen by the
     * owner.
     */
    public static final String OwnerHasViewedResponse = "ownerHasViewedResponse";
    /**
     * Every DAO query requires "1" here, so a link with 0 is hidden from all of them.
     */
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // This is the same database name the DAOs pass to createQuery.
        return "UserInfoDB";
    }

    public QMAttendeeMeetingsLink(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMAttendeeMeetingsLink(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMAttendeeMeetingsLink(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMAttendeeMeetingsLink(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMAttendeeMeetingsLink(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMAttendeeMeetingsLink(QMDBContext context, QMDatabaseManager dbManager,
                                  QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getAttendeeMeetingLinkId() {
        return getDataMapper().getString(AttendeeMeetingLinkId);
    }

    public void setAttendeeMeetingLinkId(String attendeeMeetingLinkId) {
        getDataMapper().setValue(AttendeeMeetingLinkId, attendeeMeetingLinkId);
    }

    public String getMeetingId() {
        return getDataMapper().getString(MeetingId);
    }

    public void setMeetingId(String meetingId) {
        getDataMapper().setValue(MeetingId, meetingId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status) {
        getDataMapper().setValue(Status, status);
    }

    public String getResponse() {
        return getDataMapper().getString(Response);
    }

    public void setResponse(String response) {
        getDataMapper().setValue(Response, response);
    }

    public String getIsRead() {
        return getDataMapper().getString(IsRead);
    }

    public void setIsRead(String isRead) {
        getDataMapper().setValue(IsRead, isRead);
    }

    public String getOwnerHasViewedResponse() {
        return getDataMapper().getString(OwnerHasViewedResponse);
    }

    public void setOwnerHasViewedResponse(String ownerHasViewedResponse) {
        getDataMapper().setValue(OwnerHasViewedResponse, ownerHasViewedResponse);
    }

    /**
     * qmActive is handled as an int, while isRead and ownerHasViewedResponse are handled as
     * strings.
     */
    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, qmActive);
    }
}
