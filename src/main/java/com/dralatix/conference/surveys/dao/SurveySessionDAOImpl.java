/*
 * Builds QMSurveySession objects over the shared database context and manager, and runs the cursor
 * queries that pick which survey sessions to show. Both queries start from
 * createLimitedVisibilityQuery for the current attendee. They keep only sessions whose
 * startTime/endTime window contains the current device time, written as a "yyyy-MM-dd HH:mm:ss"
 * string. convertToList then turns the rows of such a cursor into session objects, one per row.
 */
package com.dralatix.conference.surveys.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;
import java.util.TimeZone;

public class SurveySessionDAOImpl extends SurveySessionDAO {

    public SurveySessionDAOImpl(Context context, QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager, QMQuickEvent qmQuickEvent) {
        super(context, qmContext, QMLocaleAccessor, databaseManager, qmQuickEvent);
    }

    @Override
    public QMSurveySession init() {
        return new QMSurveySession(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveySession init(Cursor cursor) {
        return new QMSurveySession(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveySession init(Cursor cursor, int count) {
        return new QMSurveySession(getDbContext(), getDBManager(), cursor, count);
    }

    @Override
    public QMSurveySession init(String tableRowId) {
        return new QMSurveySession(getDbContext(), getDBManager(), tableRowId);
    }

    @Override
    public QMSurveySession init(long id) {
        return new QMSurveySession(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // The column names are qualified with the table name because other joined tables have
        // columns named startTime and endTime.
        String startTime = QMSurveySession.TABLE_NAME + "." + QMSurveySession.StartTime;
        String endTime = QMSurveySession.TABLE_NAME + "." + QMSurveySession.EndTime;
        // The current time is taken in whole seconds, since formatTime is given a Unix time in
        // seconds.
        long unixTime = System.currentTimeMillis() / 1000L;
        // The time window is checked by comparing strings in SQL. The fixed-width "yyyy-MM-dd
        // HH:mm:ss" pattern makes string order match time order, so a session running 09:00:00 to
        // 17:00:00 on the current day matches when now is 12:30:00.
        String dateFormat = DateTimeExtensions.formatTime(context, unixTime, "yyyy-MM-dd HH:mm:ss");

        // The attendee id limits the query to rows that this user is allowed to see.
        QMDatabaseQuery databaseQuery = createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", qmQuickEvent.getQMUserManager().getUserAttendeeId());

        // A session must be active and published, and its Events and Surveys rows must also be
        // flagged active. Rows are ordered by event date, time and title, with the session
        // sortOrder and eventId among them.
        Cursor cursor = databaseQuery.setSelect("*")
                .setFrom(QMSurveySession.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, QMSurvey.TABLE_NAME, QMSurvey.SurveyId)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
                .setWhereClause(QMSurveySession.TABLE_NAME + ".qmActive", "1")
                .setWhereClause("Events.qmActive", "1")
                .setWhereClause(QMSurvey.TABLE_NAME + ".qmActive", "1")
                .setWhereClause(QMSurveySession.TABLE_NAME + "." + QMSurveySession.Publish, "1")
                .setWhere("'" + dateFormat + "' >= " + startTime)
                .setWhere("'" + dateFormat + "' <= " + endTime)
                .setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride(QMSurveySession.SortOrder, QMSurveySession.TABLE_NAME)
                .setOrderByWithOverride("title", "Events")
                .setOrderByWithOverride(QMSurveySession.EventId, QMSurveySession.TABLE_NAME).execute();
        return cursor;
    }

    @Override
    public ArrayList<QMSurveySession> convertToList(Cursor cursor) {
        // An empty cursor gives back an empty list, not null.
        ArrayList<QMSurveySession> qmSurveySessionsList = new ArrayList<QMSurveySession>();
        if (cursor.getCount() > 0) {
            // Each row is read at the cursor's current position, so the cursor must start at the
            // first row and move forward once per loop. Afterwards it is left past the last row.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row is built with the (cursor, index) constructor, which gets the loop
                // index i.
                QMSurveySession qSurveySession = init(cursor, i);
                qmSurveySessionsList.add(qSurveySession);
                cursor.moveToNext();
            }
        }
        return qmSurveySessionsList;
    }

    @Override
    public QMSurveySession init(String tableRowId, String xId) {
        // The xId argument is not used; the session is looked up by tableRowId alone.
        return init(tableRowId);
    }

    @Override
    public Cursor getSurveyEventLinksByEventId(String eventId) {
        String startTime = QMSurveySession.TABLE_NAME + "." + QMSurveySession.StartTime;
        String endTime = QMSurveySession.TABLE_NAME + "." + QMSurveySession.EndTime;

        long unixTime = System.currentTimeMillis() / 1000L;
        // The time is formatted in the device's default time zone, given explicitly here.
        String dateFormat = DateTimeExtensions.formatTime(context, unixTime, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());

        QMDatabaseQuery databaseQuery = createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", qmQuickEvent.getQMUserManager().getUserAttendeeId());

        // The inner joins keep only sessions that have a matching event, a matching survey and at
        // least one SurveyQuestionsSurveys row for that survey. That last join can match one
        // session to several rows, which is why the query asks for distinct rows.
        Cursor cursor = databaseQuery.addDistinct()
                .setSelect("*")
                .setFrom(QMSurveySession.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId", QMSurveySession.TABLE_NAME, QMSurveySession.EventId)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "SurveyQuestionsSurveys", "surveyId", QMSurveySession.TABLE_NAME, QMSurveySession.SurveyId)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMSurvey.TABLE_NAME, QMSurvey.SurveyId, QMSurveySession.TABLE_NAME, QMSurveySession.SurveyId)
                .setWhereClause(QMSurveySession.TABLE_NAME, QMSurveySession.EventId, eventId)
                .setWhere("'" + dateFormat + "' >= " + startTime)
                .setWhere("'" + dateFormat + "' <= " + endTime)
                .setWhereClause(QMSurveySession.Publish, "1")
                .setOrderByWithOverride(QMSurveySession.SortOrder, QMSurveySession.TABLE_NAME)
                .setOrderByWithOverride(QMDatabaseQuery.upperFunction(QMSurvey.Title), QMSurvey.TABLE_NAME)
                .execute();
        return cursor;
    }
}
