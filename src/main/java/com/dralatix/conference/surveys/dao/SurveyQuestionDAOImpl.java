/*
 * Builds the SurveyQuestions queries on ConferenceDB and turns their rows into QMSurveyQuestion
 * objects. getSurveyQuestionsBySurveyId follows the same pattern as the answer lookup in
 * SurveyAnswerDAOImpl, one level up. It joins the SurveyQuestionsSurveys link table to pick and
 * order a survey's questions, and drops a row when either the link or the question is inactive.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyQuestionDAOImpl extends SurveyQuestionDAO {

    public SurveyQuestionDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * The init overloads only forward to the matching QMSurveyQuestion constructor, with this
     * DAO's db context and manager.
     */
    @Override
    public QMSurveyQuestion init() {
        return new QMSurveyQuestion(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyQuestion init(Cursor cursor) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyQuestion init(Cursor cursor, int position) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyQuestion init(String objectId) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMSurveyQuestion init(long _id) {
        return new QMSurveyQuestion(getDbContext(), getDBManager(), _id);
    }

    /**
     * Every active question regardless of survey, with no order set.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSurveyQuestion.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public Cursor getSurveyQuestionsBySurveyId(String surveyId) {
        // Only SurveyQuestions.* is selected, so the cursor fits QMSurveyQuestion and the link's
        // columns can't shadow the question's; the link's sortOrder only steers the order. Each
        // qmActive test names its table because both tables are filtered on it. Example: a survey
        // linking Q7 at 1 and Q3 at 2, with Q3 inactive, returns only Q7.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect(QMDatabaseQuery.createParameter(QMSurveyQuestion.TABLE_NAME, "*"))
                .setFrom(QMSurveyQuestion.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMSurveyQuestionsSurvey.TABLE_NAME, QMSurveyQuestionsSurvey.SurveyQuestionId)
                .setWhereClause(QMSurveyQuestionsSurvey.TABLE_NAME, QMSurveyQuestionsSurvey.SurveyId, surveyId)
                .setWhereClause(QMSurveyQuestionsSurvey.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMSurveyQuestion.TABLE_NAME, "qmActive", "1")
                .setOrderBy(QMDatabaseQuery.createParameter(QMSurveyQuestionsSurvey.TABLE_NAME, QMSurveyQuestionsSurvey.SortOrder))
                .execute();
    }
}
