/*
 * Wraps one SurveyAnswerQuestions link row through the QMObject data mapper, with a getter and
 * setter per column except isCorrect, which has only a getter. SurveyAnswerDAOImpl uses these
 * column constants to join, filter by question and correctness, and order by sortOrder, so
 * renaming one changes those queries too.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the SurveyAnswerQuestions table in ConferenceDB: offers an answer to a question at a
 * position (sortOrder), and says whether it is a correct answer of a quiz question (isCorrect,
 * "1" or "0").
 */
public class QMSurveyAnswerQuestion extends QMObject {

    public static final String TABLE_NAME = "SurveyAnswerQuestions";

    @QMTestColumn(type = String.class)
    public static final String SurveyAnswerQuestionId = "surveyAnswerQuestionId";
    /**
     * Same column name as QMSurveyAnswer.SurveyAnswerId; the answer lookup names it in its join
     * between the two tables.
     */
    @QMTestColumn(type = String.class)
    public static final String SurveyAnswerId = "surveyAnswerId";
    @QMTestColumn(type = String.class)
    public static final String SurveyQuestionId = "surveyQuestionId";
    @QMTestColumn(type = Integer.class)
    public static final String SortOrder = "sortOrder";
    /**
     * Declared Boolean for tests, yet getCorrectSurveyAnswersByQuestionId filters it with the
     * literal "1". A correct answer therefore has to be stored in a form that matches "1".
     */
    @QMTestColumn(type = Boolean.class)
    public static final String IsCorrect = "isCorrect";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMSurveyAnswerQuestion(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSurveyAnswerQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMSurveyAnswerQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMSurveyAnswerQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMSurveyAnswerQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMSurveyAnswerQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public String getSurveyAnswerQuestionId() {
        return getDataMapper().getString(SurveyAnswerQuestionId);
    }

    public void setSurveyAnswerQuestionId(String surveyAnswerQuestionId) {
        getDataMapper().setValue(SurveyAnswerQuestionId, surveyAnswerQuestionId);
    }

    public String getSurveyAnswerId() {
        return getDataMapper().getString(SurveyAnswerId);
    }

    public void setSurveyAnswerId(String surveyAnswerId) {
        getDataMapper().setValue(SurveyAnswerId, surveyAnswerId);
    }

    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        getDataMapper().setValue(SurveyQuestionId, surveyQuestionId);
    }

    /**
     * Read as an int, matching the Integer test type; it gives the answer's place among its
     * question's answers.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    public boolean isCorrect() {
        return getDataMapper().getBoolean(IsCorrect);
    }
}
