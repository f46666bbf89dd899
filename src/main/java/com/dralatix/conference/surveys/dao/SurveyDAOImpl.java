/*
 * Builds survey, quiz and game-quiz listings from the conference database as merged cursors, and
 * turns a cursor into QMSurvey objects. Each listing method formats the current time once. It then
 * runs two queries over SurveySessions joined to Surveys and Events: one through createQuery,
 * limited to sessions with an empty eventId, and one through createLimitedVisibilityQuery for an
 * attendee id. The two result sets come back one after the other in a MergeCursor. The two quiz
 * methods share a raw join to one attendee's CompletedSurveys rows and differ in how they use
 * GameQuizLinks. convertToList walks such a cursor and builds one QMSurvey per row through
 * init(Cursor, int).
 */
package com.dralatix.conference.surveys.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;

import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class SurveyDAOImpl extends SurveyDAO {

	/**
	 * Used only to format the current time for the listing queries.
	 */
	private Context context;
	
	/**
	 * Only the Context is kept here; the other arguments go to the superclass, which provides
	 * getDbContext, getDBManager and the qmQuickEvent field read in getListingData.
	 */
	public SurveyDAOImpl(Context context, QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager, QMQuickEvent qmQuickEvent) {
		super(dbContext, qmLocaleAccessor, qmDatabaseManager, qmQuickEvent);
		this.context = context;
	}

	/**
	 * Every init overload builds a QMSurvey bound to this DAO's database context and manager,
	 * forwarding its own argument unchanged to the matching QMSurvey constructor.
	 */
	@Override
    public QMSurvey init() {		
		return new QMSurvey(getDbContext(), getDBManager());
	}
	
	@Override
	public QMSurvey init(Cursor c) {
		return new QMSurvey(getDbContext(), getDBManager(),  c);
	}
	
	@Override
	public QMSurvey init(Cursor c, int position) {
		return new QMSurvey(getDbContext(), getDBManager(),  c, position);
	}
	
	@Override
	public QMSurvey init(String surveyId) {
		return new QMSurvey(getDbContext(), getDBManager(), surveyId);
	}
	
	@Override
	public QMSurvey init(long surveyId) {
		return new QMSurvey(getDbContext(), getDBManager(), surveyId);
	}
	
	@Override
	public Cursor getListingData() {
		
        final String startTimeField = "SurveySessions.startTime";
        final String endTimeField = "SurveySessions.endTime";

        // Integer division turns milliseconds since the Unix epoch into whole seconds and drops
        // the remainder, so 1700000000999 ms becomes 1700000000.
        long secondsSinceMidnight = System.currentTimeMillis() / 1000;
            
        // The session window is checked by comparing this quoted text with the start and end
        // columns, so the comparison follows time order only when those columns hold the same
        // zero-padded layout.
        String secondsSinceMidnightStr = DateTimeExtensions.formatTime(context, secondsSinceMidnight, "yyyy-MM-dd HH:mm:ss");

        // The first cursor takes sessions with an empty eventId; the second uses the
        // limited-visibility query for the current user's attendee id and has no eventId filter.
        // Both keep active, published sessions of active surveys of type Survey whose window
        // contains now.
        Cursor[] cursors = new Cursor[] {
            //get survey data from conference db where event id is not populated
            createQuery(getDbContext(), "ConferenceDB").setSelect("*")
                    .setFrom("SurveySessions")
                    .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
                    .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
                    .setWhereClause("SurveySessions.eventId", "")
                    .setWhereClause("SurveySessions.qmActive", "1")
                    .setWhereClause("Surveys.qmActive", "1")
                    .setWhereClause("SurveySessions.publish", "1")
                    .setWhere("'" + secondsSinceMidnightStr + "' >= " +
                            startTimeField)
                    .setWhere("'" + secondsSinceMidnightStr + "' <= " +
                            endTimeField)
                    .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Survey.name())
                    .setOrderByWithOverride("eventDate", "Events")
                    .setOrderByWithOverride("startTime", "Events")
                    .setOrderByWithOverride("endTime", "Events")
                    .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                    .setOrderByWithOverride("sortOrder", "SurveySessions")
                    .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                    .setOrderByWithOverride("eventId", "SurveySessions")
                    .execute(),

                createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", qmQuickEvent.getQMUserManager().getUserAttendeeId()).setSelect("*")
                    .setFrom("SurveySessions")
                    .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Surveys", "surveyId")
                    .setJoinClause(QMDatabaseQuery.JOIN_TYPE.LEFT_OUTER_JOIN, "Events", "eventId")
                    .setWhereClause("SurveySessions.qmActive", "1")
                    .setWhereClause("Surveys.qmActive", "1")
                    .setWhereClause("SurveySessions.publish", "1")
                    .setWhere("'" + secondsSinceMidnightStr + "' >= " +
                            startTimeField)
                    .setWhere("'" + secondsSinceMidnightStr + "' <= " +
                            endTimeField)
                    .setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Survey.name())
                    .setOrderByWithOverride("eventDate", "Events")
                    .setOrderByWithOverride("startTime", "Events")
                    .setOrderByWithOverride("endTime", "Events")
                    .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                    .setOrderByWithOverride("sortOrder", "SurveySessions")
                    .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                    .setOrderByWithOverride("eventId", "SurveySessions")
                    .execute()
        };

        // MergeCursor presents all rows of the first cursor, then all rows of the second, so each
        // ORDER BY applies only within its own part and the combined list is not re-sorted;
        // closing it closes both cursors.
        return new MergeCursor(cursors);
	}

	@Override
	public Cursor getQuizListingData(String userAttendeeId) {

		final String startTimeField = "SurveySessions.startTime";
		final String endTimeField = "SurveySessions.endTime";

		long secondsSinceMidnight = System.currentTimeMillis() / 1000;
			
		String nowTime = DateTimeExtensions.formatTime(context, secondsSinceMidnight, "yyyy-MM-dd HH:mm:ss");

		// the id is placed inside a quoted SQL literal, so quotes are doubled
		String escapedAttendeeId = userAttendeeId == null ? null : userAttendeeId.replace("'", "''");

		// Raw join text replaces setJoinClause here: the inner join drops sessions with no
		// matching Surveys row, while Events stays a left outer join so sessions without an event
		// remain.
		String surveyJoin = String.format("inner join %s on %s = %s","Surveys", "Surveys.surveyId","SurveySessions.surveyId");
		String eventJoin = String.format("left outer join %s on %s = %s","Events", "Events.eventId","SurveySessions.eventId");
		// The attendee test sits in the ON clause, so a session this attendee has not completed
		// still appears, with null CompletedSurveys columns. Each matching completion row,
		// including one with a NULL attendeeId, yields its own output row. An id like O'Brien
		// becomes 'O''Brien'; a null id is written by String.format as the text null.
		String surveyResponsejoin = String.format("left outer join %s on %s = %s AND (%s IS NULL OR %s='%s')","CompletedSurveys", "CompletedSurveys.surveySessionId","SurveySessions.surveySessionId", "CompletedSurveys.attendeeId", "CompletedSurveys.attendeeId", escapedAttendeeId);

		// The returned database is discarded; the call runs before either query is built.
		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");

		// Same two-cursor split as getListingData, but typed Quiz and using the attendee id passed
		// in; the NOT IN subquery removes any session that has a GameQuizLinks row.
		Cursor[] cursors = new Cursor[] {
			
			//get quiz data from conference db where event id is not populated
			createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*", "score")
				.setFrom("SurveySessions")
				.setJoin(surveyJoin + " " + eventJoin + " " + surveyResponsejoin)
				.setWhereClause("SurveySessions.eventId", "")
				.setWhereClause("SurveySessions.qmActive", "1")
				.setWhereClause("Surveys.qmActive", "1")
				.setWhereClause("SurveySessions.publish", "1")
				.setWhere("'" + nowTime + "' >= " + startTimeField)
				.setWhere("'" + nowTime + "' <= " + endTimeField)
				.setWhereClause("Surveys","type",QMSurvey.SURVEY_TYPE.Quiz.name())
				//prevent QM_Quiz's that are game quiz from showing up in quiz list
				.setWhere("SurveySessions.surveySessionId NOT IN (SELECT surveySessionId FROM GameQuizLinks)")
				.setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions")
				.execute(),

			createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", userAttendeeId)
				.setSelect("*", "score")
				.setFrom("SurveySessions")
				.setJoin(surveyJoin + " " + eventJoin + " " + surveyResponsejoin)
				.setWhereClause("SurveySessions.qmActive", "1")
				.setWhereClause("Surveys.qmActive", "1")
				.setWhereClause("SurveySessions.publish", "1")
				.setWhere("'" + nowTime + "' >= " + startTimeField)
				.setWhere("'" + nowTime + "' <= " + endTimeField)
				.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
				//prevent QM_Quiz's that are game quiz from showing up in quiz list
				.setWhere("SurveySessions.surveySessionId NOT IN (SELECT surveySessionId FROM GameQuizLinks)")
				.setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
				.setOrderByWithOverride("endTime", "Events")
				.setOrderByWithOverride(QMDatabaseQuery.noCase("title"),"Events")
				.setOrderByWithOverride("sortOrder", "SurveySessions")
				.setOrderByWithOverride(QMDatabaseQuery.noCase("title"),"Surveys")
				.setOrderByWithOverride("eventId", "SurveySessions")
				.execute()
            
		};

		// Rows from the unscoped query come first, then the attendee-scoped ones, each in its own
		// order.
		return new MergeCursor(cursors);	
	}


	@Override
	public Cursor getGameQuizListingData(String userAttendeeId) {

		final String startTimeField = "SurveySessions.startTime";
		final String endTimeField = "SurveySessions.endTime";

        long secondsSinceMidnight = System.currentTimeMillis() / 1000;

        String secondsSinceMidnightStr = DateTimeExtensions.formatTime(context, secondsSinceMidnight, "yyyy-MM-dd HH:mm:ss");

		// the id is placed inside a quoted SQL literal, so quotes are doubled
		String escapedAttendeeId = userAttendeeId == null ? null : userAttendeeId.replace("'", "''");

		String surveyJoin = String.format("inner join %s on %s = %s","Surveys", "Surveys.surveyId","SurveySessions.surveyId");
		String eventJoin = String.format("left outer join %s on %s = %s","Events", "Events.eventId","SurveySessions.eventId");
		String surveyResponsejoin = String.format("left outer join %s on %s = %s AND (%s IS NULL OR %s='%s')","CompletedSurveys", "CompletedSurveys.surveySessionId","SurveySessions.surveySessionId", "CompletedSurveys.attendeeId", "CompletedSurveys.attendeeId", escapedAttendeeId);
		// The inner join keeps only sessions that have a GameQuizLinks row, the opposite of the
		// NOT IN filter in getQuizListingData; a session with several link rows appears once per
		// link.
		String gameLinksJoin = String.format("inner join %s on %s = %s", "GameQuizLinks", "GameQuizLinks.surveySessionId", "SurveySessions.surveySessionId");

		getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");

		// Same filters and ordering as the quiz listing, with the game-link join added to both
		// queries.
		Cursor[] cursors = new Cursor[] {
			
			//get game quiz data from conference db where event id is not populated
			createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*", "score")
				.setFrom("SurveySessions")
				.setJoin(surveyJoin + " " + eventJoin + " " + surveyResponsejoin + " " + gameLinksJoin)
				.setWhereClause("SurveySessions.eventId", "")
				.setWhereClause("SurveySessions.qmActive", "1")
				.setWhereClause("Surveys.qmActive", "1")
				.setWhereClause("SurveySessions.publish", "1")
				.setWhere("'" + secondsSinceMidnightStr + "'" + " >= " + startTimeField)
				.setWhere("'" + secondsSinceMidnightStr + "'" + " <= " + endTimeField)
				.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
				.setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
                .setOrderByWithOverride("endTime", "Events")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Events")
                .setOrderByWithOverride("sortOrder", "SurveySessions")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("title"), "Surveys")
                .setOrderByWithOverride("eventId", "SurveySessions")
				.execute(),

			createLimitedVisibilityQuery(getDbContext(), "ConferenceDB", userAttendeeId)
				.setSelect("*", "score")
				.setFrom("SurveySessions")
				.setJoin(surveyJoin + " " + eventJoin + " " + surveyResponsejoin + " " + gameLinksJoin)
				.setWhereClause("SurveySessions.qmActive", "1")
				.setWhereClause("Surveys.qmActive", "1")
				.setWhereClause("SurveySessions.publish", "1")
				.setWhere("'" + secondsSinceMidnightStr + "'" + " >= " + startTimeField)
				.setWhere("'" + secondsSinceMidnightStr + "'" + " <= " + endTimeField)
				.setWhereClause("Surveys", "type", QMSurvey.SURVEY_TYPE.Quiz.name())
				.setOrderByWithOverride("eventDate", "Events")
                .setOrderByWithOverride("startTime", "Events")
				.setOrderByWithOverride("endTime", "Events")
				.setOrderByWithOverride(QMDatabaseQuery.noCase("title"),"Events")
				.setOrderByWithOverride("sortOrder", "SurveySessions")
				.setOrderByWithOverride(QMDatabaseQuery.noCase("title"),"Surveys")
				.setOrderByWithOverride("eventId", "SurveySessions")
				.execute()
            
		};

		return new MergeCursor(cursors);	
		
	}
	
	@Override
	public ArrayList<QMSurvey> convertToList(Cursor c) {
		ArrayList<QMSurvey> result = new ArrayList<QMSurvey>();
        // An empty cursor gives an empty list; a null cursor throws NullPointerException at
        // getCount.
        if(c.getCount() > 0) {
            c.moveToFirst();
            for(int i=0; i < c.getCount() ; i++) {
                // The cursor is moved to row i and i is also passed, so QMSurvey receives both the
                // positioned cursor and the index.
                QMSurvey qSurvey = init(c, i);
                result.add(qSurvey);
                c.moveToNext();
            }
        }
		 // The cursor is left past its last row and is not closed here, so the caller still owns
		 // it.
		 return result;
	}
}
