/*
 * Implements the link DAO: the generic factories call QMAttendeeMeetingsLink constructors, and the
 * lookups use the query builder against UserInfoDB. Every query here requires qmActive = 1, so an
 * inactive link is never returned. The returned cursors are not closed here.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class AttendeeMeetingsLinkDAOImpl extends AttendeeMeetingsLinkDAO {

    /**
     * This is the same name the model returns from getDbName, so queries read the database the
     * links are stored in.
     */
    private static final String DB_NAME = "UserInfoDB";

    public AttendeeMeetingsLinkDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMAttendeeMeetingsLink init() {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager());
    }

    @Override
    public QMAttendeeMeetingsLink init(Cursor cursor) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAttendeeMeetingsLink init(Cursor cursor, int position) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMAttendeeMeetingsLink init(String attendeeMeetingLinkId) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), attendeeMeetingLinkId);
    }

    @Override
    public QMAttendeeMeetingsLink init(long _id) {
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), _id);
    }

    @Override
    public QMAttendeeMeetingsLink init(JSONObject jsonObject) throws UnknownTableColumnException {
        // Starts from an empty link and copies the JSON values in, without saving anything.
        // setWithJSONObject can throw UnknownTableColumnException, which is passed on to the
        // caller.
        QMAttendeeMeetingsLink link = init();
        link.setWithJSONObject(jsonObject);
        return link;
    }

    @Override
    public QMAttendeeMeetingsLink init(String meetingId, String attendeeId) {
        // Meeting, attendee and the active flag are all where clauses, so a matching link with
        // qmActive 0 is treated as not there.
        Cursor cursor = createQuery(getDbContext(), DB_NAME)
                .setSelect("*")
                .setFrom(QMAttendeeMeetingsLink.TABLE_NAME)
                .setWhereClause(QMAttendeeMeetingsLink.MeetingId, meetingId)
                .setWhereClause(QMAttendeeMeetingsLink.AttendeeId, attendeeId)
                .setWhereClause(QMAttendeeMeetingsLink.QmActive, "1")
                .execute();
        // The link is built straight from the cursor whatever its row count; an empty result is
        // left to the model to handle.
        return new QMAttendeeMeetingsLink(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public Cursor getListingData() {
        // Returns all active links of every meeting and attendee, with no order set.
        return createQuery(getDbContext(), DB_NAME)
                .setSelect("*")
                .setFrom(QMAttendeeMeetingsLink.TABLE_NAME)
                .setWhereClause(QMAttendeeMeetingsLink.QmActive, "1")
                .execute();
    }

    @Override
    public Cursor getAttendeeMeetingLinkForMeeting(String meetingId) {
        // This query is the same as getListingData, narrowed to one meeting's id.
        return createQuery(getDbContext(), DB_NAME)
                .setSelect("*")
                .setFrom(QMAttendeeMeetingsLink.TABLE_NAME)
                .setWhereClause(QMAttendeeMeetingsLink.MeetingId, meetingId)
                .setWhereClause(QMAttendeeMeetingsLink.QmActive, "1")
                .execute();
    }
}
