/*
 * Maps SurveyAnswerQuestions rows in ConferenceDB to QMSurveyAnswerQuestion objects and supplies
 * the listing query. The init overloads only forward to the matching model constructor.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswerQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyAnswerQuestionDAOImpl extends SurveyAnswerQuestionDAO {

    public SurveyAnswerQuestionDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * Each init variant passes the DAO's own db context and manager. Objects built here therefore
     * use the same database handles as this DAO's queries.
     */
    @Override
    public QMSurveyAnswerQuestion init() {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyAnswerQuestion init(Cursor cursor) {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyAnswerQuestion init(Cursor cursor, int position) {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyAnswerQuestion init(String objectId) {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMSurveyAnswerQuestion init(long _id) {
        return new QMSurveyAnswerQuestion(getDbContext(), getDBManager(), _id);
    }

    /**
     * Lists every active link with the rows of one question kept together, ordered by sortOrder
     * within that question. For example, a question's links at sortOrder 2 and 1 come out as 1,
     * then 2, next to each other.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSurveyAnswerQuestion.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMSurveyAnswerQuestion.SurveyQuestionId, QMSurveyAnswerQuestion.SortOrder)
                .execute();
    }
}
