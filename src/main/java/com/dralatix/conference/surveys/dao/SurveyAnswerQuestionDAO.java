/*
 * Gives the answer-to-question link table a DAO that adds nothing to QMBaseDAO; lookups by
 * question live in SurveyAnswerDAO.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswerQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * DAO for the links of answers to questions in ConferenceDB SurveyAnswerQuestions.
 */
public abstract class SurveyAnswerQuestionDAO extends QMBaseDAO<QMSurveyAnswerQuestion> {

    /**
     * Passes its three collaborators unchanged to QMBaseDAO.
     */
    public SurveyAnswerQuestionDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }
}
