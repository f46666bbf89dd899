/*
 * Queries the MySessionCheckIns table in UserInfoDB, joining ConferenceDB's Events table when a
 * result depends on event dates or ordering. Methods that join first call
 * getQPDatabaseWithAttachedDB so the ConferenceDB prefix resolves; the others read
 * MySessionCheckIns alone. A check-in counts as upcoming when checkedIn is 1 and its event ends
 * after the current date and time. getMySessionCheckedInEvents and hasSessionCheckedInEvent build
 * that same test from today's formatted strings. The existence checks run COUNT(*) queries and
 * close their own cursors, while getMySessionCheckedInEvents hands back an open cursor.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Date;

public class MySessionCheckInDAOImpl extends MySessionCheckInDAO{


    public MySessionCheckInDAOImpl(Context context,
                                   QMContext QMContext,
                                   QMLocaleAccessor localeAccessor,
                                   QMDatabaseManager dbManager) {
        super(context, QMContext, localeAccessor, dbManager);
    }

    /**
     * Each base-class factory overload forwards this DAO's database context and manager to the
     * matching QMMySessionCheckIn constructor, so records built here share them.
     */
    @Override
    public QMMySessionCheckIn init() {
        return new QMMySessionCheckIn(getDbContext(), getDBManager());
    }

    @Override
    public QMMySessionCheckIn init(Cursor cursor) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMySessionCheckIn init(Cursor cursor, int position) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMySessionCheckIn init(String uid) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), uid);
    }

    @Override
    public QMMySessionCheckIn init(long rowId) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), rowId);
    }

    /**
     * Looks up one check-in by its id, optionally narrowed by attendee and event. A null or empty
     * attendeeId or eventId adds no condition, since TextUtils.isEmpty is true for both.
     */
    public QMMySessionCheckIn getMySessionCheckIn(String checkInId,
                                                  String eventId,
                                                  String attendeeId) {

        // Attaches ConferenceDB so the Events columns of the order-by resolve; the outer join
        // keeps a check-in whose event is missing.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB").
                setSelect("*").
                setFrom("MySessionCheckIns").
                setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN,
                        QMDatabaseQuery.createParameter("ConferenceDB", "Events"), "eventId",
                        "eventId").
                setWhereClause("mySessionCheckInId", checkInId).
                setOrderBy("Events.eventDate",
                        "Events.startTime",
                        "Events.endTime",
                        QMDatabaseQuery.noCase("Events.title"));

        if (!TextUtils.isEmpty(attendeeId)) {
            query.setWhereClause("attendeeId", attendeeId);
        }
        if (!TextUtils.isEmpty(eventId)) {
            // Qualified with the table name because the join is on eventId in both tables, so a
            // bare eventId would be ambiguous.
            query.setWhereClause(QMDatabaseQuery.createParameter("MySessionCheckIns", "eventId"), eventId);
        }
        Cursor cursor = query.execute();

        return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor);
    }

    /**
     * Matches only rows with qmActive 1 and needs no attached database because it never touches
     * Events. The network helper's parseCheckedInEvents calls it to get the record it then fills
     * or updates.
     */
    @Override
    public QMMySessionCheckIn init(String eventId, String attendeeId) {

        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB").
                setSelect("*").
                setFrom("MySessionCheckIns").
                setWhereClause("attendeeId", attendeeId).
                setWhereClause("eventId", eventId).
                setWhereClause("qmActive", "1");

        Cursor cursor = query.execute();

        return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    /**
     * Returns Events rows for the attendee's active check-ins in two parts. Upcoming checked-in
     * events come first, in ascending date, start, end and title order. Every other check-in
     * follows newest first, whether it was never checked in or has already ended. Example at
     * 14:00:00 on an event's day: a checked-in event ending 15:00:00 goes in the first part, one
     * ending 13:00:00 in the second, and one with checkedIn 0 in the second whatever its time.
     */
    @Override
    public Cursor getMySessionCheckedInEvents(String attendeeId) {

        /* ***************** Events Query ******************** */
        Date today = new Date();
        // Dates as yyyy-MM-dd compare correctly as strings. The HH:mm:ss time is zero-padded on
        // the hour, so it also compares correctly as text; the comparisons below depend
        // on the stored endTime format matching.
        String todayDateDb = DateTimeExtensions.formatTime(context, today, "yyyy-MM-dd");
        String todayTimeDb = DateTimeExtensions.formatTime(context, today, "HH:mm:ss");
        // Attaches ConferenceDB so both queries below can inner-join Events. A check-in whose
        // event is absent there drops out of both parts.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");

        /* Upcoming checked-in events first, then the rest */
        Cursor[] cursors = new Cursor[2];

        // Cursor for the upcoming checked-in events
        cursors[0] = createQuery(getDbContext(), "UserInfoDB").
                setSelect("Events.*").
                setFrom("MySessionCheckIns").
                setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        QMDatabaseQuery.createParameter("ConferenceDB", "Events"), "eventId",
                        "eventId").
                setWhereClause("MySessionCheckIns", "attendeeId", attendeeId).
                setWhereClause("MySessionCheckIns", "qmActive", "1").
                setWhere("(" +
                        QMDatabaseQuery.createParameter("MySessionCheckIns", "checkedIn") +
                        " = 1 AND (" +
                        QMDatabaseQuery.createParameter("Events", "eventDate") + " > '" + todayDateDb + "' OR (" +
                        QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + todayDateDb + "' AND " +
                        QMDatabaseQuery.createParameter("Events", "endTime") + " > '" + todayTimeDb + "')))").
                setOrderBy(
                        QMDatabaseQuery.createParameter("Events", "eventDate"),
                        QMDatabaseQuery.createParameter("Events", "startTime"),
                        QMDatabaseQuery.createParameter("Events", "endTime"),
                        QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Events", "title"))).execute();

        // Cursor for the past events
        cursors[1] = createQuery(getDbContext(), "UserInfoDB").
                setSelect("Events.*").
                setFrom("MySessionCheckIns").
                setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        QMDatabaseQuery.createParameter("ConferenceDB", "Events"), "eventId",
                        "eventId").
                setWhereClause("MySessionCheckIns", "attendeeId", attendeeId).
                setWhereClause("MySessionCheckIns", "qmActive", "1").
                setWhere("(" +
                        QMDatabaseQuery.createParameter("MySessionCheckIns", "checkedIn") +
                        " = 0 OR (" +
                        QMDatabaseQuery.createParameter("Events", "eventDate") + " < '" + todayDateDb + "' OR (" +
                        QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + todayDateDb + "' AND " +
                        QMDatabaseQuery.createParameter("Events", "endTime") + " < '" + todayTimeDb + "')))").
                setOrderBy(
                        QMDatabaseQuery.createParameter("Events", "eventDate") + " DESC",
                        QMDatabaseQuery.createParameter("Events", "startTime") + " DESC",
                        QMDatabaseQuery.createParameter("Events", "endTime") + " DESC",
                        QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Events", "title"))).execute();

        // MergeCursor walks every row of cursors[0] and then cursors[1], and closing it closes
        // both. An event ending at exactly the current second fails both the > and < tests, so it
        // appears in neither part.
        Cursor cursor = new MergeCursor(cursors);
        return cursor;
    }

    /**
     * True when the attendee has any active check-in row, whatever its checkedIn flag or event
     * dates. It can therefore be true while the upcoming part of getMySessionCheckedInEvents is
     * empty.
     */
    @Override
    public boolean hasSessionCheckedInEvents(String attendeeId) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB").setSelect("COUNT(*)").
                setFrom("MySessionCheckIns").
                setWhereClause("attendeeId", attendeeId).
                setWhereClause("qmActive", "1");

        Cursor cursor = query.execute();
        // COUNT(*) without grouping yields one row, so column 0 holds the count. The cursor is
        // closed before returning.
        int count = cursor.getInt(0);
        cursor.close();

        return count > 0;
    }

    /**
     * Applies the upcoming rule from the first cursor of getMySessionCheckedInEvents to one event:
     * true only for an active, checked-in row whose event ends after now. The eventId and qmActive
     * filters name MySessionCheckIns so they target the check-in table rather than the joined
     * Events.
     */
    @Override
    public boolean hasSessionCheckedInEvent(String attendeeId, String eventUid) {

        Date today = new Date();
        String todayDateDb = DateTimeExtensions.formatTime(context, today, "yyyy-MM-dd");
        String todayTimeDb = DateTimeExtensions.formatTime(context, today, "HH:mm:ss");
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");

        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB").setSelect("COUNT(*)").
                setFrom("MySessionCheckIns").
                setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        QMDatabaseQuery.createParameter("ConferenceDB", "Events"), "eventId",
                        "eventId").
                setWhereClause("attendeeId", attendeeId).
                setWhereClause(QMDatabaseQuery.createParameter("MySessionCheckIns", "eventId"), eventUid).
                setWhere("(" +
                        QMDatabaseQuery.createParameter("MySessionCheckIns", "checkedIn") +
                        " = 1 AND (" +
                        QMDatabaseQuery.createParameter("Events", "eventDate") + " > '" + todayDateDb + "' OR (" +
                        QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + todayDateDb + "' AND " +
                        QMDatabaseQuery.createParameter("Events", "endTime") + " > '" + todayTimeDb + "')))").
                setWhereClause(QMDatabaseQuery.createParameter("MySessionCheckIns", "qmActive"), "1");

        Cursor cursor = query.execute();
        int count = cursor.getInt(0);
        cursor.close();

        return count > 0;
    }

    /**
     * Counts the attendee's rows for the event with no qmActive filter, so inactive rows count
     * too. parseCheckedInEvents uses the answer to choose between filling a new record from JSON
     * and updating only the qmActive and checkedIn flags of an existing one.
     */
    @Override
    public boolean hasCheckInWithEvent(String attendeeId, String eventUid) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB").setSelect("COUNT(*)").
                setFrom("MySessionCheckIns").
                setWhereClause("attendeeId", attendeeId).
                setWhereClause(QMDatabaseQuery.createParameter("MySessionCheckIns", "eventId"), eventUid);

        Cursor cursor = query.execute();
        int count = cursor.getInt(0);
        cursor.close();

        return count > 0;
    }
}
