/*
 * Abstract QMBaseDAO for QMSurveyUserResponse that adds three operations subclasses must supply:
 * loading one response by session, question and attendee; a cursor of one attendee's responses to
 * a survey in a session; and saving a map of answer sets keyed by question id.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.HashMap;

public abstract class SurveyResponseDAO extends QMBaseDAO<QMSurveyUserResponse> {

	public SurveyResponseDAO(QMContext dbContext,
			QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
		super(dbContext, qmLocaleAccessor, qmDatabaseManager);
	}
	
	public abstract QMSurveyUserResponse init(String surveySessionId, String surveyQuestionId, String userAttendeeId);
	
	public abstract Cursor getSurveyResponseBySurvey(String surveySessionId, String surveyId, String userAttendeeId);
	
	public abstract void saveSurveyResponse(String deviceAttendeeId, String surveySessionId, String surveyId, HashMap<String,String> questionAnswerIdsByQuestionId);
}
