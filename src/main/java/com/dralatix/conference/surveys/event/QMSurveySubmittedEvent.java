/*
 * Immutable holder of one id, fixed in the constructor and read back through getSurveyId.
 */
package com.dralatix.conference.surveys.event;

/**
 * Posted when a plain survey has been submitted; carries the object id of the survey session, which
 * the game center sends as the activity object.
 */
public class QMSurveySubmittedEvent {

	private final String surveyId;

	public QMSurveySubmittedEvent(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getSurveyId() {
		return surveyId;
	}
}
