/*
 * Reads and writes an attendee's survey answers in the SurveyResponses table of UserInfoDB. Both
 * lookups build their query through createDatabaseQuery and filter on qmActive "1" plus session
 * and attendee, with either the question id or the survey id. saveSurveyResponse uses the
 * per-question lookup to decide, for each entry in the map, whether to update a stored
 * QMSurveyUserResponse or start a new one before saving it.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SurveyResponseDAOImpl extends SurveyResponseDAO {

	public SurveyResponseDAOImpl(QMContext dbContext,
			QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
		super(dbContext, qmLocaleAccessor, qmDatabaseManager);
	}
	
	/**
	 * Both UserInfoDB lookups go through this protected method, so a subclass that overrides it
	 * changes the query source for init(String, String, String), getSurveyResponseBySurvey and,
	 * through init, saveSurveyResponse.
	 */
	protected QMDatabaseQuery createDatabaseQuery(String dbName) {
		return createQuery(getDbContext(), dbName);
	}
	
	@Override
	public QMSurveyUserResponse init() {
		return new QMSurveyUserResponse(getDbContext(), getDBManager());
	}
	
	@Override
	public QMSurveyUserResponse init(Cursor c) {
		return new QMSurveyUserResponse(getDbContext(), getDBManager(), c);
	}
	
	@Override
	public QMSurveyUserResponse init(Cursor c, int position) {
		return new QMSurveyUserResponse(getDbContext(), getDBManager(), c, position);
	}
	
	@Override
	public QMSurveyUserResponse init(String objectId) {
		return new QMSurveyUserResponse(getDbContext(), getDBManager(), objectId);
	}
	
	@Override
	public QMSurveyUserResponse init(long rowId) {
		return new QMSurveyUserResponse(getDbContext(), getDBManager(), rowId);
	}
	
	@Override
	public Cursor getListingData() {
		return null;
	}

	@Override
	public QMSurveyUserResponse init(String surveySessionId,
			String surveyQuestionId, String userAttendeeId) {
		
		// The matching cursor is handed straight to init(Cursor); what the model reads from it,
		// and what exists() then reports, is up to QMSurveyUserResponse.
		Cursor c = createDatabaseQuery("UserInfoDB")
				.setSelect("*")
				.setFrom("SurveyResponses")
				.setWhereClause("surveySessionId", surveySessionId)
				.setWhereClause("surveyQuestionId", surveyQuestionId)
				.setWhereClause("attendeeId", userAttendeeId)
				.setWhereClause("qmActive", "1")
			.execute();
		
		return init(c);
	}

	@Override
	public Cursor getSurveyResponseBySurvey(String surveySessionId, String surveyId, String userAttendeeId) {
		Cursor c = createDatabaseQuery("UserInfoDB")
				.setSelect("*")
				.setFrom("SurveyResponses")
				.setWhereClause("surveySessionId", surveySessionId)
				.setWhereClause("surveyId", surveyId)
				.setWhereClause("attendeeId", userAttendeeId)
				.setWhereClause("qmActive", "1")
			.execute();
		return c;	
	}

	@Override
	public void saveSurveyResponse(String deviceAttendeeId, String surveySessionId, String surveyId, HashMap<String,String> questionAnswerIdsByQuestionId) {
		
		// HashMap iteration order is unspecified, so answers are saved in no fixed order; a null
		// map throws NullPointerException before anything is saved.
		Iterator<Map.Entry<String, String>> iter = questionAnswerIdsByQuestionId.entrySet().iterator();
		
		while(iter.hasNext())
		{
			Map.Entry<String, String> entry = iter.next();
			
			
			QMSurveyUserResponse userResponse = init(surveySessionId, entry.getKey(), deviceAttendeeId);
			
			// When no stored row matched, the looked-up object is invalidated and replaced by a
			// blank one, so the setters below fill either an existing record or a new one.
			if(!userResponse.exists())
			{
				userResponse.invalidate();
				userResponse = init();
			}
			
			userResponse.setSurveySessionId(surveySessionId);
			userResponse.setSurveyQuestionId(entry.getKey());
			userResponse.setAttendeeId(deviceAttendeeId);
			userResponse.setSurveyId(surveyId);
			// The response id is the session id and the question id joined with no separator; for
			// example, "S1" and "Q7" give "S1Q7".
			userResponse.setSurveyResponseId(surveySessionId+entry.getKey());
			userResponse.setSurveyAnswerSet(entry.getValue());
			
			// A failed save is only printed, so the loop moves on to the next answer and the
			// caller sees no error.
			try {
				userResponse.save();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			// Each response object is invalidated once its save has been tried, whether or not the
			// save succeeded.
			userResponse.invalidate();
			
		}	
	}
}
