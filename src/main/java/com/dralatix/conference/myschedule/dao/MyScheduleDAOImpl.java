/*
 * Stores schedule entries in the MySchedules table of UserInfoDB and filters lookups by object id,
 * object type and attendee. The two type names given to the constructor mark which rows are events
 * and which are meetings; queries filter on them and new records are stamped with them. Records
 * for a meeting or an event are built in memory with a generated id and the user-added flag set.
 * The listing queries join the event and sub-session tables to order rows by their parent event,
 * and cursor results become model lists by walking the cursor from its first row.
 */
package com.dralatix.conference.myschedule.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class MyScheduleDAOImpl extends MyScheduleDAO {

    /**
     * Written as the objectType of event records and compared against in the listing filters, so
     * it must match the value already stored for event rows.
     */
    private String mEventObjectTypeName;
    private String mMeetingObjectTypeName;

    public MyScheduleDAOImpl(QMContext dbContext, QMLocaleAccessor localeAccessor,
            QMDatabaseManager dbManager,
                             QMQuickEvent qmQuickEvent,
                             String eventObjectTypeName,
                             String meetingObjectTypeName) {
        super(dbContext, localeAccessor, dbManager, qmQuickEvent);
        mEventObjectTypeName = eventObjectTypeName;
        mMeetingObjectTypeName = meetingObjectTypeName;
    }

    @Override
    public QMMySchedule init() {
        return new QMMySchedule(getDbContext(), getDBManager());
    }

    @Override
    public QMMySchedule init(Cursor cursor) {
        return new QMMySchedule(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMySchedule init(Cursor cursor, int index) {
        return new QMMySchedule(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMMySchedule init(String objectId){
        return new QMMySchedule(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMySchedule init(long _id) {
        return new QMMySchedule(getDbContext(), getDBManager(), _id);
    }

    /**
     * Looks up the stored row for this event and attendee using the event type name. init(QMEvent)
     * checks the result with exists() to tell whether a row matched.
     */
    @Override
    public QMMySchedule init(String eventId, String attendeeId) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MySchedules")
                .setWhereClause("objectId", eventId)
                .setWhereClause("objectType", mEventObjectTypeName)
                .setWhereClause("attendeeId", attendeeId);

        Cursor cursor = query.execute();

        return new QMMySchedule(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMySchedule init(String objectId, String objectType, String attendeeId) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MySchedules")
                .setWhereClause("objectId", objectId)
                .setWhereClause("objectType", objectType)
                .setWhereClause("attendeeId", attendeeId);

        Cursor cursor = query.execute();

        return new QMMySchedule(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMySchedule init(QMMeeting meeting, String attendeeId, Context context) {
        QMMySchedule newSchedule = init();
        newSchedule.setAttendeeId(attendeeId);
        newSchedule.setMyScheduleObjectId(meeting.getMeetingId());

        newSchedule.setDate(meeting.getMeetingDate());
        String startTime = DateTimeExtensions.formatTime(context, Long.valueOf(meeting.getStartTime()), "HH:mm:ss");
        newSchedule.setStartTime(startTime);
        String endTime = DateTimeExtensions.formatTime(context, Long.valueOf(meeting.getEndTime()), "HH:mm:ss");
        newSchedule.setEndTime(endTime);

        newSchedule.setTitle(meeting.getTitle());
        // The id is the current millisecond count as text, e.g. 1234567890123 becomes
        // "1234567890123", so two records built in the same millisecond get the same id.
        newSchedule.setMyScheduleId(String.valueOf(Long.valueOf(System.currentTimeMillis())));
        newSchedule.setObjectType(mMeetingObjectTypeName);
        newSchedule.setUserAdded(1);

        return newSchedule;
    }

    @Override
    public QMMySchedule init(QMEvent mEvent, String attendeeId) {
        QMMySchedule result = init(mEvent.getObjectId(), attendeeId);

        if(result == null || !result.exists()){
            result.invalidate();
            QMMySchedule newSchedule = init();
            newSchedule.setAttendeeId(attendeeId);
            newSchedule.setMyScheduleObjectId(mEvent.getEventId());

            newSchedule.setDate(mEvent.getEventDate());
            newSchedule.setStartTime(mEvent.getStartTime());
            newSchedule.setEndTime(mEvent.getEndTime());

            newSchedule.setTitle(mEvent.getTitle());
            newSchedule.setMyScheduleId(String.valueOf(Long.valueOf(System.currentTimeMillis())));
            newSchedule.setObjectType(mEventObjectTypeName);
            newSchedule.setUserAdded(1);
            result = newSchedule;
        }

        return result;
    }

    @Override
    public Cursor getListingData() {
        String attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
        return getListingData(attendeeId);
    }

    @Override
    public Cursor getListingData(String attendeeId) {
        // The OR keeps every non-event row, but keeps an event row only when its joined Events row
        // is active. Rows are ordered by date, start time, end time and then case-insensitive
        // title. Each key comes from ParentSorter, the sub-session entry of the event's parent,
        // and falls back to the schedule row, so a child event sorts at its parent's place.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("MySchedules.*,EventSubSessions.subSessionCount")
                .setFrom("MySchedules")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId", "objectId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "EventSubSessions", "eventId", "Events", "eventId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "EventSubSessions", "ParentSorter", "eventId", "Events", "parentId")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("MySchedules", "qmActive", "1")
                .setWhereOr("(" + QMDatabaseQuery.createParameter("MySchedules", "objectType") + " != '" + mEventObjectTypeName + "')", "(" + QMDatabaseQuery.createParameter("MySchedules", "objectType", mEventObjectTypeName) + " AND " + QMDatabaseQuery.createParameter("Events", "qmActive", "1") + ")")
                .setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "eventDate", "MySchedules", "date"))
                .setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "startTime", "MySchedules", "startTime"))
                .setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "endTime", "MySchedules", "endTime"))
                .setOrderBy(QMDatabaseQuery.ifNull(QMDatabaseQuery.noCase("ParentSorter" + ".title"), QMDatabaseQuery.noCase("MySchedules" + ".title")));

        return query.execute();
    }

    /**
     * Returns Events rows, not schedule rows, for events the attendee has saved, limited to active
     * events and active schedule entries. convertToEventList reads this shape.
     */
    @Override
    public Cursor getEventsListingData(String attendeeId) {
        // Attaches UserInfoDB so the MySchedules join below resolves
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");

        // Queries ConferenceDB but inner-joins MySchedules through its UserInfoDB-qualified name,
        // so the attach step must run first. Ordering follows the parent-first rule of
        // getListingData and falls back to the event's own title.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("Events.*,EventSubSessions.subSessionCount")
                .setFrom("Events")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "EventSubSessions", "eventId", "Events", "eventId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "EventSubSessions", "ParentSorter", "eventId", "Events", "parentId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "UserInfoDB.MySchedules", "objectId", "eventId")
                .setWhereClause("MySchedules", "objectType", mEventObjectTypeName)
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("MySchedules", "qmActive", "1")
                .setWhereClause("Events", "qmActive", "1")
                .setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "eventDate", "MySchedules", "date"))
                .setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "startTime", "MySchedules", "startTime"))
                .setOrderBy(QMDatabaseQuery.ifNull("ParentSorter", "endTime", "MySchedules", "endTime"))
                .setOrderBy(QMDatabaseQuery.ifNull(QMDatabaseQuery.noCase("ParentSorter" + ".title"), QMDatabaseQuery.noCase("Events" + ".title")));

        return query.execute();
    }

    @Override
    public ArrayList<QMMySchedule> convertToList(Cursor cursor) {
        ArrayList<QMMySchedule> mySchedules = new ArrayList<QMMySchedule>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for(int i = 0; i < cursor.getCount(); i++) {
                QMMySchedule mySchedule = init(cursor);
                mySchedules.add(mySchedule);
                cursor.moveToNext();
            }
        }
        return mySchedules;
    }

    @Override
    public ArrayList<QMEvent> convertToEventList(Cursor cursor) {
        ArrayList<QMEvent> mySchedules = new ArrayList<QMEvent>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for(int i = 0; i < cursor.getCount(); i++) {
                // Unlike convertToList, this also passes the row index. The index i matches the
                // cursor position because both start at the first row and advance together.
                QMEvent event = new QMEvent(getDbContext(), getDBManager(), cursor, i);
                mySchedules.add(event);
                cursor.moveToNext();
            }
        }
        return mySchedules;
    }

    @Override
    public void deleteMySchedulesByObjectType(String objectType) {
        QMDatabase qmDatabase = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB");
        try {
            qmDatabase.delete("MySchedules", "objectType", objectType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
