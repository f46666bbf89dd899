/*
 * Declares two per-survey checks on the question-survey link table besides the listing: whether
 * one question is required, and how many active questions a survey has. Both answer from the
 * database at call time.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * DAO for the links of questions to surveys in ConferenceDB SurveyQuestionsSurveys.
 */
public abstract class SurveyQuestionsSurveyDAO extends QMBaseDAO<QMSurveyQuestionsSurvey> {

    /**
     * Passes its collaborators unchanged to QMBaseDAO.
     */
    public SurveyQuestionsSurveyDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * Whether the question must be answered in the survey; false when the survey has no active
     * link to the question.
     */
    public abstract boolean isRequired(String surveyQuestionId, String surveyId);

    /**
     * The number of active questions of the survey.
     */
    public abstract int getNumberOfQuestionsBySurveyId(String surveyId);
}
