/*
 * Reads SurveyQuestionsSurveys in ConferenceDB and maps rows to QMSurveyQuestionsSurvey through
 * the init overloads. isRequired loads the active link for one question and survey into a model
 * object and reads its flag. getNumberOfQuestionsBySurveyId counts the link rows whose question is
 * also active. Unlike the listing, both open their own cursor and close it before returning, so
 * the caller has nothing to close.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveyQuestionsSurvey;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyQuestionsSurveyDAOImpl extends SurveyQuestionsSurveyDAO {

    public SurveyQuestionsSurveyDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    @Override
    public QMSurveyQuestionsSurvey init() {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyQuestionsSurvey init(Cursor cursor) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyQuestionsSurvey init(Cursor cursor, int position) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyQuestionsSurvey init(String objectId) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMSurveyQuestionsSurvey init(long _id) {
        return new QMSurveyQuestionsSurvey(getDbContext(), getDBManager(), _id);
    }

    /**
     * Active links grouped per survey and ordered by sortOrder within each; this is the order
     * getSurveyQuestionsBySurveyId uses for a single survey.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSurveyQuestionsSurvey.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMSurveyQuestionsSurvey.SurveyId, QMSurveyQuestionsSurvey.SortOrder)
                .execute();
    }

    @Override
    public boolean isRequired(String surveyQuestionId, String surveyId) {
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSurveyQuestionsSurvey.TABLE_NAME)
                .setWhereClause(QMSurveyQuestionsSurvey.SurveyQuestionId, surveyQuestionId)
                .setWhereClause(QMSurveyQuestionsSurvey.SurveyId, surveyId)
                .setWhereClause("qmActive", "1")
                .execute();
        // init(cursor) builds the model over the query result. When no active link matches,
        // exists() is false, and && then returns false without calling isRequired on the link.
        QMSurveyQuestionsSurvey link = init(cursor);
        boolean required = link.exists() && link.isRequired();
        // The model object and then its cursor are both released before returning, so only the
        // boolean leaves the method.
        link.invalidate();
        cursor.close();
        return required;
    }

    @Override
    public int getNumberOfQuestionsBySurveyId(String surveyId) {
        // The join against SurveyQuestions counts a link only if its question row is also active.
        // For example, three active links, one of them to an inactive question, give 2. Rows are
        // counted, not distinct question ids, so a question linked twice to the survey counts
        // twice.
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect(QMDatabaseQuery.createParameter(QMSurveyQuestionsSurvey.TABLE_NAME, "*"))
                .setFrom(QMSurveyQuestionsSurvey.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMSurveyQuestion.TABLE_NAME, QMSurveyQuestion.SurveyQuestionId)
                .setWhereClause(QMSurveyQuestionsSurvey.TABLE_NAME, QMSurveyQuestionsSurvey.SurveyId, surveyId)
                .setWhereClause(QMSurveyQuestionsSurvey.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMSurveyQuestion.TABLE_NAME, "qmActive", "1")
                .execute();
        // The count is taken before the cursor is closed; only the number leaves the method.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
