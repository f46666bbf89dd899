/*
 * Declares the lookup of a survey's questions on top of QMBaseDAO's listing and init methods.
 * SurveyQuestionDAOImpl supplies the SQL, and the Cursor it returns belongs to the caller to read
 * and close.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * DAO for the survey questions in ConferenceDB SurveyQuestions; a survey's questions are the ones its SurveyQuestionsSurveys rows name.
 */
public abstract class SurveyQuestionDAO extends QMBaseDAO<QMSurveyQuestion> {

    /**
     * Stores nothing; the collaborators go to QMBaseDAO.
     */
    public SurveyQuestionDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * The active questions of the survey in the survey's order (SurveyQuestionsSurveys.sortOrder),
     * with the SurveyQuestions columns only.
     */
    public abstract Cursor getSurveyQuestionsBySurveyId(String surveyId);
}
