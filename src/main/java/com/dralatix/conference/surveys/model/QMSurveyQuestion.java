/*
 * Wraps one SurveyQuestions row: id, question text, type and feedback all pass as strings through
 * the QMObject data mapper. The nested enum names the values type may take, but the column is free
 * text, so callers convert it to the enum themselves. SurveyQuestionDAOImpl builds these objects
 * from cursors holding SurveyQuestions columns only.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the SurveyQuestions table in ConferenceDB. type holds a SURVEY_QUESTION_TYPE name and
 * decides how the answers are shown; feedback is shown with a quiz result.
 */
public class QMSurveyQuestion extends QMObject {

    public static final String TABLE_NAME = "SurveyQuestions";

    /**
     * OPEN_ENDED takes typed text; RADIO_BUTTONS takes exactly one of its answers, CHECK_BOXES any
     * number of them.
     */
    public enum SURVEY_QUESTION_TYPE {
        /**
         * Only the names matter, because type stores a name; reordering the constants changes
         * nothing stored.
         */
        OPEN_ENDED,
        RADIO_BUTTONS,
        CHECK_BOXES
    }

    @QMTestColumn(type = String.class)
    public static final String SurveyQuestionId = "surveyQuestionId";
    @QMTestColumn(type = String.class)
    public static final String Question = "question";
    @QMTestColumn(type = String.class)
    public static final String Type = "type";
    @QMTestColumn(type = String.class)
    public static final String Feedback = "feedback";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMSurveyQuestion(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSurveyQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMSurveyQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMSurveyQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMSurveyQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMSurveyQuestion(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        getDataMapper().setValue(SurveyQuestionId, surveyQuestionId);
    }

    public String getQuestion() {
        return getDataMapper().getString(Question);
    }

    public void setQuestion(String question) {
        getDataMapper().setValue(Question, question);
    }

    /**
     * Returns the raw name. SURVEY_QUESTION_TYPE.valueOf on it throws IllegalArgumentException for
     * a name outside the enum and NullPointerException for null, so an unknown type needs a guard.
     */
    public String getType() {
        return getDataMapper().getString(Type);
    }

    public void setType(String type) {
        getDataMapper().setValue(Type, type);
    }

    /**
     * Free text passed through unchanged.
     */
    public String getFeedback() {
        return getDataMapper().getString(Feedback);
    }

    public void setFeedback(String feedback) {
        getDataMapper().setValue(Feedback, feedback);
    }
}
