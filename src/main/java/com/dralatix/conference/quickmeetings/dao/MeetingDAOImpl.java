/*
 * Every query is built with the shared builder from createQuery. Listings return open cursors,
 * while the two counters run COUNT(*) and read the result through readCount, which closes its
 * cursor. Invitation-side queries filter on the link's attendeeId; owner-side queries filter on
 * the meeting's attendeeId. Both owner-side queries share getUnseenResponseCondition, so the list
 * and the count apply the same rule.
 */
package com.dralatix.conference.quickmeetings.dao;

import android.database.Cursor;

import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Meeting queries against UserInfoDB; the invitation queries join AttendeeMeetingLinks on
 * meetingId, and only rows active in both tables count.
 */
public class MeetingDAOImpl extends MeetingDAO {

    /**
     * This is the same database that the link DAO and the models use.
     */
    private static final String DB_NAME = "UserInfoDB";

    public MeetingDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(qmContext, localeAccessor, dbManager);
    }

    @Override
    public QMMeeting init() {
        return new QMMeeting(getDbContext(), getDBManager());
    }

    @Override
    public QMMeeting init(Cursor cursor) {
        return new QMMeeting(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMeeting init(Cursor cursor, int position) {
        return new QMMeeting(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMeeting init(String meetingId) {
        return new QMMeeting(getDbContext(), getDBManager(), meetingId);
    }

    @Override
    public QMMeeting init(long _id) {
        return new QMMeeting(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Active meetings are sorted by date, then start time, then end time, then title ignoring
        // case, so meetings at the same time come out in alphabetical order.
        return createQuery(getDbContext(), DB_NAME)
                .setSelect("*")
                .setFrom(QMMeeting.TABLE_NAME)
                .setWhereClause(QMMeeting.QmActive, "1")
                .setOrderBy(QMMeeting.MeetingDate, QMMeeting.StartTime, QMMeeting.EndTime, QMDatabaseQuery.noCase(QMMeeting.Title))
                .execute();
    }

    @Override
    public Cursor getAllOwnedMeetingsByAttendeeId(String attendeeId) {
        // This is the only query here without a qmActive condition.
        return createQuery(getDbContext(), DB_NAME)
                .setSelect("*")
                .setFrom(QMMeeting.TABLE_NAME)
                .setWhereClause(QMMeeting.AttendeeId, attendeeId)
                .execute();
    }

    /**
     * Selecting only the Meetings columns keeps the joined link columns out of the cursor, so it
     * reads like a plain meeting listing. A row passes if any one of the four alternatives holds.
     * For example, a meeting whose status is neither null nor Activated, with link status Pending,
     * fails all four and is dropped; the same meeting with link status Accepted or CancelPending
     * is kept.
     */
    @Override
    public Cursor getMeetingInvitesForAttendee(String attendeeId) {
        // A cancelled meeting stays in the list only for an invitee who had accepted it, so that
        // the cancellation can be shown to them.
        return createQuery(getDbContext(), DB_NAME)
                .setSelect(QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, "*"))
                .setFrom(QMMeeting.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.MeetingId)
                .setWhereClause(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.AttendeeId, attendeeId)
                .setWhereClause(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.QmActive, "1")
                .setWhereClause(QMMeeting.TABLE_NAME, QMMeeting.QmActive, "1")
                .setWhereOr(QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.Status) + " IS NULL",
                        QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.Status, QMMeeting.MEETING_STATUS.Activated.name()),
                        QMDatabaseQuery.createParameter(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.Status, QMMeeting.MEETING_RESPONSE.Accepted.name()),
                        QMDatabaseQuery.createParameter(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.Status, QMMeeting.MEETING_RESPONSE.CancelPending.name()))
                .setOrderBy(QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.MeetingDate),
                        QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.StartTime),
                        QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.Title)))
                .execute();
    }

    @Override
    public Cursor getMeetingInviteResponseForOwnerAttendee(String ownerAttendeeId) {
        // DISTINCT is needed because the join gives one row per matching link. A meeting with two
        // unseen responses would otherwise be listed twice.
        return createQuery(getDbContext(), DB_NAME)
                .setSelect(QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, "*"))
                .addDistinct()
                .setFrom(QMMeeting.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.MeetingId)
                .setWhereClause(QMMeeting.TABLE_NAME, QMMeeting.AttendeeId, ownerAttendeeId)
                .setWhereClause(QMMeeting.TABLE_NAME, QMMeeting.QmActive, "1")
                .setWhereClause(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.QmActive, "1")
                .setWhere(getUnseenResponseCondition())
                .setOrderBy(QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.MeetingDate),
                        QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.StartTime),
                        QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.Title)))
                .execute();
    }

    @Override
    public int getNumberOfUnansweredInvites(String attendeeId) {
        // This counts joined link rows, not distinct meetings. A link counts only if it is Pending
        // and its meeting has a null status or is Activated, so an attendee with three such
        // invitations gets 3.
        Cursor cursor = createQuery(getDbContext(), DB_NAME)
                .setSelect("COUNT(*)")
                .setFrom(QMMeeting.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.MeetingId)
                .setWhereClause(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.AttendeeId, attendeeId)
                .setWhereClause(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.QmActive, "1")
                .setWhereClause(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.Status, QMMeeting.MEETING_RESPONSE.Pending.name())
                .setWhereClause(QMMeeting.TABLE_NAME, QMMeeting.QmActive, "1")
                .setWhereOr(QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.Status) + " IS NULL",
                        QMDatabaseQuery.createParameter(QMMeeting.TABLE_NAME, QMMeeting.Status, QMMeeting.MEETING_STATUS.Activated.name()))
                .execute();
        return readCount(cursor);
    }

    @Override
    public int getNumberOfUnseenResponsesForAttendee(String attendeeId) {
        // This counts links, not meetings. A meeting with one unseen Accepted and one unseen
        // Declined response adds 2 here, while getMeetingInviteResponseForOwnerAttendee lists that
        // meeting only once.
        Cursor cursor = createQuery(getDbContext(), DB_NAME)
                .setSelect("COUNT(*)")
                .setFrom(QMMeeting.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.MeetingId)
                .setWhereClause(QMMeeting.TABLE_NAME, QMMeeting.AttendeeId, attendeeId)
                .setWhereClause(QMMeeting.TABLE_NAME, QMMeeting.QmActive, "1")
                .setWhereClause(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.QmActive, "1")
                .setWhere(getUnseenResponseCondition())
                .execute();
        return readCount(cursor);
    }

    /**
     * An accepted or declined link whose ownerHasViewedResponse is not "1" (empty counts as not
     * viewed).
     */
    private String getUnseenResponseCondition() {
        // Written as raw SQL because it mixes OR with IFNULL. The outer parentheses keep the OR
        // from binding to the AND conditions the caller adds. IFNULL turns NULL into '0', so an
        // Accepted link with a NULL flag counts as unseen, while '1' excludes it.
        return "(" + QMDatabaseQuery.createParameter(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.Status, QMMeeting.MEETING_RESPONSE.Accepted.name())
                + " OR " + QMDatabaseQuery.createParameter(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.Status, QMMeeting.MEETING_RESPONSE.Declined.name())
                + ") AND IFNULL(" + QMDatabaseQuery.createParameter(QMAttendeeMeetingsLink.TABLE_NAME, QMAttendeeMeetingsLink.OwnerHasViewedResponse) + ", '0') != '1'";
    }

    /**
     * Reads the first column of the first row and returns 0 when the cursor has no row. The cursor
     * is always closed, so the caller must not use it afterwards.
     */
    private int readCount(Cursor cursor) {
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
}
