/*
 * Declares the survey-answer lookups by question that go beyond the base DAO's listing.
 * SurveyAnswerDAOImpl builds the SQL, and each returned Cursor is left open for the caller to read
 * and close.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * DAO for the survey answers in ConferenceDB SurveyAnswers; the SurveyAnswerQuestions rows say which answers a question offers and which of them are correct.
 */
public abstract class SurveyAnswerDAO extends QMBaseDAO<QMSurveyAnswer> {

    /**
     * Holds nothing itself; the three collaborators go straight to QMBaseDAO.
     */
    public SurveyAnswerDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * The active answers the question offers, in the question's order
     * (SurveyAnswerQuestions.sortOrder), with the SurveyAnswers columns only.
     */
    public abstract Cursor getSurveyAnswerBySurveyQuestionId(String surveyQuestionId);

    /**
     * The ids of the question's correct answers, one row each, the surveyAnswerId in column 0.
     */
    public abstract Cursor getCorrectSurveyAnswersByQuestionId(String surveyQuestionId);
}
