/*
 * Builds each SurveyAnswers query on ConferenceDB through createQuery and turns the rows into
 * QMSurveyAnswer objects through the init overloads. Both question lookups read the link table
 * SurveyAnswerQuestions. One joins it to SurveyAnswers to list a question's answers in link order;
 * the other reads only the link table to pick the correct ones. Every returned Cursor stays open
 * for the caller.
 */
package com.dralatix.conference.surveys.dao;

import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyAnswerQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SurveyAnswerDAOImpl extends SurveyAnswerDAO {

    public SurveyAnswerDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * The init overloads only choose the QMSurveyAnswer constructor that fits the source: empty, a
     * cursor, a cursor with a position, an objectId or a local _id. Each keeps this DAO's db
     * context and manager.
     */
    @Override
    public QMSurveyAnswer init() {
        return new QMSurveyAnswer(getDbContext(), getDBManager());
    }

    @Override
    public QMSurveyAnswer init(Cursor cursor) {
        return new QMSurveyAnswer(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSurveyAnswer init(Cursor cursor, int position) {
        return new QMSurveyAnswer(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSurveyAnswer init(String objectId) {
        return new QMSurveyAnswer(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMSurveyAnswer init(long _id) {
        return new QMSurveyAnswer(getDbContext(), getDBManager(), _id);
    }

    /**
     * All active answers, with no setOrderBy, so no order is stated.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMSurveyAnswer.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public Cursor getSurveyAnswerBySurveyQuestionId(String surveyQuestionId) {
        // Selecting SurveyAnswers.* keeps the link table's columns out of the cursor, so
        // same-named columns such as surveyAnswerId and qmActive can't clash when init reads a row
        // as a QMSurveyAnswer. The join names surveyAnswerId, which both tables carry. qmActive is
        // tested on each table separately, so an inactive link or an inactive answer drops the
        // row. Example: links A at sortOrder 2, B at 1 and C at 3 with an inactive link return B,
        // then A.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect(QMDatabaseQuery.createParameter(QMSurveyAnswer.TABLE_NAME, "*"))
                .setFrom(QMSurveyAnswer.TABLE_NAME)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMSurveyAnswerQuestion.TABLE_NAME, QMSurveyAnswerQuestion.SurveyAnswerId)
                .setWhereClause(QMSurveyAnswerQuestion.TABLE_NAME, QMSurveyAnswerQuestion.SurveyQuestionId, surveyQuestionId)
                .setWhereClause(QMSurveyAnswerQuestion.TABLE_NAME, "qmActive", "1")
                .setWhereClause(QMSurveyAnswer.TABLE_NAME, "qmActive", "1")
                .setOrderBy(QMDatabaseQuery.createParameter(QMSurveyAnswerQuestion.TABLE_NAME, QMSurveyAnswerQuestion.SortOrder))
                .execute();
    }

    @Override
    public Cursor getCorrectSurveyAnswersByQuestionId(String surveyQuestionId) {
        // Only SurveyAnswerQuestions is read, so the unqualified column names can't be ambiguous.
        // isCorrect and qmActive are both matched against "1" on the link row alone; the answer
        // row's own qmActive is not consulted. An empty cursor means no active link of the
        // question is marked correct.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect(QMDatabaseQuery.createParameter(QMSurveyAnswerQuestion.TABLE_NAME, QMSurveyAnswerQuestion.SurveyAnswerId))
                .setFrom(QMSurveyAnswerQuestion.TABLE_NAME)
                .setWhereClause(QMSurveyAnswerQuestion.SurveyQuestionId, surveyQuestionId)
                .setWhereClause(QMSurveyAnswerQuestion.IsCorrect, "1")
                .setWhereClause("qmActive", "1")
                .execute();
    }
}
