/*
 * Answers the session queries through one pipeline. createEventsQuery builds the base query, each
 * listing adds its own join or where clause, and orderChronologically applies the shared sort
 * before execute. Time-based lists work in Java: they scan the base query, test each row's date
 * and times, then query again restricted to the chosen eventIds by whereEventIdIn. The base query
 * LEFT JOINs EventSubSessions, so createOrUpdateSubSessionTempTables must have created that table
 * before any listing runs.
 */
package com.dralatix.conference.events.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Session queries against ConferenceDB. Every listing keeps active sessions that the signed-in
 * attendee may see (limitedVisibility, see QMDatabaseLimitedVisibilityQuery), carries the
 * sub-session count of parent sessions from EventSubSessions, and is ordered by date, start time,
 * end time and title.
 */
public class EventDAOImpl extends EventDAO {

    /**
     * Link table between sessions and tracks.
     */
    public static final String EVENT_TRACK_LINKS = "EventTrackLinks";

    /**
     * Column of Events holding a session's check-in code; a session without one has no check-in.
     */
    public static final String CHECK_IN_CODE = "checkInCode";

    /**
     * qmQuickEvent goes to the base class, and getAttendeeId later reads the user manager through
     * it.
     */
    public EventDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor,
            QMDatabaseManager qmDatabaseManager, QMQuickEvent qmQuickEvent) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager, qmQuickEvent);
    }

    /**
     * Every factory builds the session on this DAO's own database context and manager;
     * init(Cursor) is how getEventByField turns its result into one QMEvent.
     */
    @Override
    public QMEvent init() {
        return new QMEvent(getDbContext(), getDBManager());
    }

    @Override
    public QMEvent init(Cursor cursor) {
        return new QMEvent(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMEvent init(Cursor cursor, int position) {
        return new QMEvent(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMEvent init(String objectId) {
        return new QMEvent(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMEvent init(long _id) {
        return new QMEvent(getDbContext(), getDBManager(), _id);
    }

    //region Listing
    /**
     * Active sessions the attendee may see, with the sub-session count of parent sessions, not yet
     * ordered. With no signed-in attendee only public sessions are listed.
     */
    protected QMDatabaseQuery createEventsQuery() {
        // The LEFT OUTER JOIN keeps sessions that have no sub-sessions, and their subSessionCount
        // is NULL. The qmActive test names Events explicitly because later joins, such as
        // EventTrackLinks and MySchedules, bring their own qmActive columns.
        return createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", getAttendeeId())
                .setSelect("Events.*,EventSubSessions.subSessionCount")
                .setFrom(QMEvent.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, QMEvent.PARENT_SUB_SESSIONS, QMEvent.EventId, QMEvent.TABLE_NAME, QMEvent.EventId)
                .setWhereClause(QMEvent.TABLE_NAME, "qmActive", "1");
    }

    /**
     * The chronological order that the lists and getNextEventListItemDateFromCursor rely on.
     */
    protected QMDatabaseQuery orderChronologically(QMDatabaseQuery query) {
        // Later keys only matter on ties: two sessions on the same date with the same start and
        // end times fall back to their titles, compared through noCase.
        return query.setOrderBy(QMEvent.EventDate, QMEvent.StartTime, QMEvent.EndTime, QMDatabaseQuery.noCase(QMEvent.Title));
    }

    /**
     * The user manager is asked on every call, so a sign-in or sign-out takes effect on the next
     * query without rebuilding the DAO.
     */
    protected String getAttendeeId() {
        return qmQuickEvent.getQMUserManager().getUserAttendeeId();
    }

    @Override
    public Cursor getListingData() {
        return getListingQuery().execute();
    }

    /**
     * Returned unexecuted so that callers can add clauses before running it; getListingData simply
     * executes it.
     */
    @Override
    public QMDatabaseQuery getListingQuery() {
        return orderChronologically(createEventsQuery());
    }

    @Override
    public String getTableName() {
        return QMEvent.TABLE_NAME;
    }

    @Override
    public String getObjectIdColumnName() {
        return QMEvent.EventId;
    }

    @Override
    public String[] getSearchColumnNames() {
        return new String[] { QMEvent.Title };
    }

    /**
     * Top-level sessions only: those without a parent session.
     */
    @Override
    public Cursor getParentEventListingData() {
        // IFNULL treats a NULL parentId like an empty one, so both mark a top-level session.
        return orderChronologically(createEventsQuery()
                .setWhere("IFNULL(Events.parentId, '') = ''"))
                .execute();
    }

    @Override
    public Cursor getSubEventsListByEventId(String objectId) {
        // Sub-sessions are matched on parentId, so an objectId that is no parent gives an empty
        // cursor.
        return orderChronologically(createEventsQuery()
                .setWhereClause(QMEvent.TABLE_NAME, QMEvent.ParentId, objectId))
                .execute();
    }

    @Override
    public Cursor getEventTrackEvents(String trackId) {
        return orderChronologically(joinTrack(createEventsQuery(), trackId)).execute();
    }

    /**
     * Keeps the sessions linked to the track through EventTrackLinks.
     */
    protected QMDatabaseQuery joinTrack(QMDatabaseQuery query, String trackId) {
        // An INNER JOIN, so a session with no active link row for trackId drops out.
        // getEventsByDate discards the return value and relies on this adding to the query it is
        // given.
        return query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, EVENT_TRACK_LINKS, QMEvent.EventId, QMEvent.TABLE_NAME, QMEvent.EventId)
                .setWhereClause(EVENT_TRACK_LINKS, "qmActive", "1")
                .setWhereClause(EVENT_TRACK_LINKS, "trackId", trackId);
    }

    @Override
    public Cursor getEventsByDate(String selectedDate, String trackId) {
        // selectedDate is compared for equality with eventDate, so it must be in the same form as
        // the stored dates.
        QMDatabaseQuery query = createEventsQuery().setWhereClause(QMEvent.TABLE_NAME, QMEvent.EventDate, selectedDate);
        // A null or empty trackId means all tracks.
        if (!TextUtility.isEmpty(trackId)) {
            joinTrack(query, trackId);
        }
        return orderChronologically(query).execute();
    }

    /**
     * The distinct dates that have sessions (of the track, when one is given), in order.
     */
    @Override
    public Cursor getAllDates(String trackId) {
        // Built without createEventsQuery so that DISTINCT applies to the date column alone rather
        // than to Events.* and the sub-session count; visibility and qmActive are applied here
        // directly.
        QMDatabaseQuery query = createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", getAttendeeId())
                .setSelect("Events.eventDate")
                .addDistinct()
                .setFrom(QMEvent.TABLE_NAME)
                .setWhereClause(QMEvent.TABLE_NAME, "qmActive", "1");
        if (!TextUtility.isEmpty(trackId)) {
            joinTrack(query, trackId);
        }
        // Ordered by date only, since the result holds no times or titles for orderChronologically
        // to use.
        return query.setOrderBy(QMEvent.EventDate).execute();
    }
    //endregion

    //region Filters
    private static String likeEscaped(String text) {
        // Quotes are doubled so that the text stays inside the SQL string literal.
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * For "keynote" the clause becomes Events.title like '%keynote%', because %% in the format
     * prints one %. Only quotes are doubled, so any % or _ in the text keeps its LIKE meaning.
     */
    @Override
    public Cursor getEventsListFilterByTitle(String query) {
        return orderChronologically(createEventsQuery()
                .setWhere(String.format("Events.title like '%%%s%%'", likeEscaped(query))))
                .execute();
    }

    @Override
    public Cursor getEventsListFilterByTitleAndTrack(String query, String trackId) {
        // Unlike getEventsByDate, the track is not optional here: an empty trackId is passed to
        // joinTrack as it is.
        return orderChronologically(joinTrack(createEventsQuery()
                .setWhere(String.format("Events.title like '%%%s%%'", likeEscaped(query))), trackId))
                .execute();
    }

    /**
     * The sessions in the attendee's My Schedule.
     */
    @Override
    public Cursor getEventsByAttendeeId(String attendeeId) {
        // MySchedules is reached through the attached UserInfoDB, and the objectType test leaves
        // out rows of other object types kept in the same table.
        return orderChronologically(createEventsQuery()
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "UserInfoDB.MySchedules", "objectId", QMEvent.TABLE_NAME, QMEvent.EventId)
                .setWhereClause("MySchedules", "qmActive", "1")
                .setWhereClause("MySchedules", "objectType", getObjectTypeName())
                .setWhereClause("MySchedules", "attendeeId", attendeeId))
                .execute();
    }

    @Override
    public Cursor getEventsListBySpeakerId(String speakerId) {
        // Same pattern as joinTrack: an INNER JOIN on an active link row for the given speaker.
        return orderChronologically(createEventsQuery()
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventSpeakerLinks", QMEvent.EventId, QMEvent.TABLE_NAME, QMEvent.EventId)
                .setWhereClause("EventSpeakerLinks", "qmActive", "1")
                .setWhereClause("EventSpeakerLinks", "speakerId", speakerId))
                .execute();
    }

    @Override
    public Cursor getEventsListByAuthorId(String value) {
        return orderChronologically(createEventsQuery()
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "AuthorEventLinks", QMEvent.EventId, QMEvent.TABLE_NAME, QMEvent.EventId)
                .setWhereClause("AuthorEventLinks", "qmActive", "1")
                .setWhereClause("AuthorEventLinks", "authorId", value))
                .execute();
    }

    @Override
    public Cursor getEventsListWithSessionQAOrderByTitle() {
        // Title comes first and date and start time break ties, unlike the chronological lists;
        // only sessions with AllowSessionQA equal to "1" are kept.
        return createEventsQuery()
                .setWhereClause(QMEvent.TABLE_NAME, QMEvent.AllowSessionQA, "1")
                .setOrderBy(QMDatabaseQuery.noCase(QMEvent.Title), QMEvent.EventDate, QMEvent.StartTime)
                .execute();
    }

    @Override
    public Cursor getEventsListWithSessionQAFilterByTitle(String query) {
        // Keeps the same title-first order as the unfiltered Q&A list, with the title filter from
        // getEventsListFilterByTitle.
        return createEventsQuery()
                .setWhereClause(QMEvent.TABLE_NAME, QMEvent.AllowSessionQA, "1")
                .setWhere(String.format("Events.title like '%%%s%%'", likeEscaped(query)))
                .setOrderBy(QMDatabaseQuery.noCase(QMEvent.Title), QMEvent.EventDate, QMEvent.StartTime)
                .execute();
    }
    //endregion

    //region Single sessions
    /**
     * The first active session whose column holds the value; a session that does not exist when
     * none does.
     */
    @Override
    public QMEvent getEventByField(String field, String value) {
        // Built with createQuery, not the visibility query, so a field or check-in code lookup can
        // find a session the attendee would not see listed. field is used as a column name of
        // Events.
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMEvent.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(field, value)
                .execute();
        // The cursor is handed to the new QMEvent and is not closed here.
        return init(cursor);
    }

    @Override
    public QMEvent getEventWithCheckInCode(String checkInId) {
        return getEventByField(CHECK_IN_CODE, checkInId);
    }

    @Override
    public String getCheckInCode(Context context, String eventId) {
        // null for a session that does not exist; otherwise whatever the mapper holds for the code
        // column, which may be empty.
        QMEvent event = init(eventId);
        String code = event.exists() ? event.getDataMapper().getString(CHECK_IN_CODE) : null;
        // invalidate is called only after the value has been read out; isParentEvent,
        // getParentEventTitle and isEventOnNow follow the same load, read, invalidate order.
        event.invalidate();
        return code;
    }

    @Override
    public boolean isCheckInEnabled(String eventId) {
        // True only for a non-empty code, so both a missing session and a blank code give false.
        return !TextUtility.isEmpty(getCheckInCode(null, eventId));
    }

    /**
     * Whether the session is a top-level one, without a parent session.
     */
    @Override
    public boolean isParentEvent(String eventId) {
        QMEvent event = init(eventId);
        boolean isParent = event.getIsParentEvent();
        event.invalidate();
        return isParent;
    }

    @Override
    public String getParentEventTitle(String parentEventId) {
        QMEvent event = init(parentEventId);
        String title = event.getTitle();
        event.invalidate();
        return title;
    }
    //endregion

    //region Time
    /**
     * A session is on now from minutesDelay minutes before its start until its end, in the
     * event's time zone.
     */
    protected static boolean isOnNow(Context context, String eventDate, String startTime, String endTime, long now, int minutesDelay) {
        // Any missing date or time gives false before anything is converted.
        if (TextUtility.isEmpty(eventDate) || TextUtility.isEmpty(startTime) || TextUtility.isEmpty(endTime)) {
            return false;
        }
        // Both times are converted with the same eventDate. Example: start 10:00, end 11:00 and
        // minutesDelay 15 count as on now from 09:45 through 11:00, both ends included.
        long start = DateTimeExtensions.convertToUnixTimestamp(context, startTime, eventDate);
        long end = DateTimeExtensions.convertToUnixTimestamp(context, endTime, eventDate);
        // 60L keeps the multiplication in long arithmetic.
        return start - (minutesDelay * 60L) <= now && now <= end;
    }

    protected static long now() {
        // Whole seconds, the unit that the converted session times and minutesDelay * 60 are
        // compared in.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public boolean isEventOnNow(Context context, String eventId, int minutesDelay) {
        QMEvent event = init(eventId);
        // exists() is tested first, so a missing session gives false without its times being read.
        boolean onNow = event.exists() && isOnNow(context, event.getEventDate(), event.getStartTime(), event.getEndTime(), now(), minutesDelay);
        event.invalidate();
        return onNow;
    }

    /**
     * The sessions on now, or starting within the next offset minutes.
     */
    @Override
    public Cursor getEventsWhatsOnNow(Context context, int offset) {
        // now is taken once, so every row is judged against the same instant.
        long now = now();
        ArrayList<String> eventIds = new ArrayList<String>();
        // Every visible active session is scanned. offset is passed as minutesDelay, so a session
        // starting within offset minutes already counts.
        Cursor cursor = orderChronologically(createEventsQuery()).execute();
        if (cursor.moveToFirst()) {
            do {
                if (isOnNow(context, getString(cursor, QMEvent.EventDate), getString(cursor, QMEvent.StartTime), getString(cursor, QMEvent.EndTime), now, offset)) {
                    eventIds.add(getString(cursor, QMEvent.EventId));
                }
            } while (cursor.moveToNext());
        }
        // The scan cursor is closed before the second query, which returns the usual columns and
        // chronological order.
        cursor.close();
        return orderChronologically(whereEventIdIn(createEventsQuery(), eventIds)).execute();
    }

    /**
     * A page of the sessions that have not ended more than popularThreshold minutes before
     * cutoffTime (seconds), the most scheduled first; the attendee's own My Schedule entries
     * count only with includeCurrentUser. minAttendees is the offset of the page and maxAttendees
     * its size.
     */
    @Override
    public Cursor getPopularEvents(Context context, long cutoffTime, int popularThreshold, boolean includeCurrentUser, int minAttendees, int maxAttendees) {
        String attendeeId = getAttendeeId();
        // The subquery counts active My Schedule rows per session of this DAO's object type.
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
        String countQuery = "(SELECT objectId, COUNT(*) AS popularity FROM UserInfoDB.MySchedules WHERE qmActive = '1' AND objectType = "
                + DatabaseUtils.sqlEscapeString(getObjectTypeName());
        // With includeCurrentUser false, the signed-in attendee's own rows are left out of the
        // count; with nobody signed in, every row counts either way.
        if (!includeCurrentUser && !TextUtility.isEmpty(attendeeId)) {
            countQuery += " AND attendeeId != " + DatabaseUtils.sqlEscapeString(attendeeId);
        }
        countQuery += " GROUP BY objectId)";

        // The INNER JOIN drops sessions that nobody has scheduled. Popularity is set as the first
        // order before orderChronologically is applied, in the same sequence the final query uses.
        QMDatabaseQuery popularQuery = createEventsQuery()
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, countQuery, "popular", "objectId", QMEvent.TABLE_NAME, QMEvent.EventId)
                .setOrderByExact("popular.popularity DESC");
        Cursor cursor = orderChronologically(popularQuery).execute();

        // Example: cutoffTime 36000 and popularThreshold 30 give windowStart 34200. A session
        // ending at 34200 or later is kept, and one ending at 34199 is skipped.
        long windowStart = cutoffTime - (popularThreshold * 60L);
        ArrayList<String> eventIds = new ArrayList<String>();
        int skipped = 0;
        if (cursor.moveToFirst()) {
            do {
                String eventDate = getString(cursor, QMEvent.EventDate);
                String endTime = getString(cursor, QMEvent.EndTime);
                // Rows without a date or end time are skipped before paging, so they use up none
                // of the offset.
                if (TextUtility.isEmpty(eventDate) || TextUtility.isEmpty(endTime)
                        || DateTimeExtensions.convertToUnixTimestamp(context, endTime, eventDate) < windowStart) {
                    // In a do-while, continue jumps to the loop condition, so moveToNext still
                    // advances the cursor.
                    continue;
                }
                // Pages over the rows that pass the window. With minAttendees 2 and maxAttendees
                // 3, the first two kept rows are skipped and the next three collected, and later
                // rows are read but ignored.
                if (skipped < minAttendees) {
                    skipped++;
                } else if (eventIds.size() < maxAttendees) {
                    eventIds.add(getString(cursor, QMEvent.EventId));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The chosen ids are queried again with the same count join, so the result can again be
        // ordered by popularity. An empty id list gives an empty cursor.
        return whereEventIdIn(createEventsQuery(), eventIds)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, countQuery, "popular", "objectId", QMEvent.TABLE_NAME, QMEvent.EventId)
                .setOrderByExact("popular.popularity DESC")
                .setOrderBy(QMEvent.EventDate, QMEvent.StartTime, QMEvent.EndTime, QMDatabaseQuery.noCase(QMEvent.Title))
                .execute();
    }

    /**
     * Returns null when the column is absent, so callers treat a missing column like an empty
     * value.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Each id is quoted with sqlEscapeString, so ids a and b give Events.eventId IN ('a','b').
     * With no ids the clause is Events.eventId IN (), which SQLite accepts and which matches no
     * row.
     */
    private static QMDatabaseQuery whereEventIdIn(QMDatabaseQuery query, ArrayList<String> eventIds) {
        StringBuilder in = new StringBuilder("Events.eventId IN (");
        for (int i = 0; i < eventIds.size(); i++) {
            if (i > 0) {
                in.append(",");
            }
            in.append(DatabaseUtils.sqlEscapeString(eventIds.get(i)));
        }
        in.append(")");
        return query.setWhere(in.toString());
    }
    //endregion

    /**
     * Rebuilds EventSubSessions: one row per parent session with the number of its active
     * sub-sessions and the parent's date, times and title, which the session and My Schedule lists
     * join (also as ParentSorter). It is a table of ConferenceDB, not a TEMP table, because the
     * My Schedule list reads it from the UserInfoDB connection.
     */
    @Override
    public void createOrUpdateSubSessionTempTables() {
        // The old table is dropped first because CREATE TABLE ... AS fails when the table already
        // exists.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB")
                .execSQL("DROP TABLE IF EXISTS main." + QMEvent.PARENT_SUB_SESSIONS);
        // COUNT per GROUP BY parent.eventId counts the active children of each active parent, so a
        // parent with three active sub-sessions gets subSessionCount 3. Because of the INNER JOIN,
        // a parent without active sub-sessions gets no row.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB")
                .execSQL("CREATE TABLE main." + QMEvent.PARENT_SUB_SESSIONS + " AS"
                        + " SELECT parent.eventId AS eventId, COUNT(child.eventId) AS subSessionCount,"
                        + " parent.eventDate AS eventDate, parent.startTime AS startTime,"
                        + " parent.endTime AS endTime, parent.title AS title"
                        + " FROM main.Events AS parent INNER JOIN main.Events AS child ON child.parentId = parent.eventId"
                        + " WHERE parent.qmActive = '1' AND child.qmActive = '1'"
                        + " GROUP BY parent.eventId");
    }
}
