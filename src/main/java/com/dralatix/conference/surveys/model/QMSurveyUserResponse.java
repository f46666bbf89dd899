/*
 * Maps one stored survey answer to typed accessors over the inherited data mapper, keyed by the
 * column-name constants. getDbName places these rows in UserInfoDB, not in the ConferenceDB that
 * holds the survey questions, so answers are stored apart from the event content they point to.
 * surveyId and surveyQuestionId link an answer back to those question rows, and attendeeId names
 * who answered. Every column is a plain String with both a getter and a setter, so callers fill a
 * new row field by field.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the SurveyResponses table in UserInfoDB: the attendee's answer to one question of a survey
 * session. surveyAnswerSet holds the typed text of an open-ended question, or the chosen
 * surveyAnswerIds joined by commas.
 */
public class QMSurveyUserResponse extends QMObject {

    public static final String TABLE_NAME = "SurveyResponses";

    @QMTestColumn(type = String.class)
    public static final String SurveyResponseId = "surveyResponseId";
    @QMTestColumn(type = String.class)
    public static final String SurveySessionId = "surveySessionId";
    @QMTestColumn(type = String.class)
    public static final String SurveyId = "surveyId";
    @QMTestColumn(type = String.class)
    public static final String SurveyQuestionId = "surveyQuestionId";
    @QMTestColumn(type = String.class)
    public static final String AttendeeId = "attendeeId";
    /**
     * For example, choosing the answers with ids a1 and a3 stores "a1,a3", while an open-ended
     * reply stores the typed text as it is. The column alone does not say which form it holds, so
     * a reader must know the question's type to parse it.
     */
    @QMTestColumn(type = String.class)
    public static final String SurveyAnswerSet = "surveyAnswerSet";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    /**
     * These are the same six construction paths as the other QMObject rows: new, the current or a
     * positioned cursor row, a string objectId, a long _id, or a data mapper. Each one only
     * forwards to QMObject.
     */
    public QMSurveyUserResponse(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSurveyUserResponse(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMSurveyUserResponse(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMSurveyUserResponse(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMSurveyUserResponse(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMSurveyUserResponse(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public String getSurveyResponseId() {
        return getDataMapper().getString(SurveyResponseId);
    }

    public void setSurveyResponseId(String surveyResponseId) {
        getDataMapper().setValue(SurveyResponseId, surveyResponseId);
    }

    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public void setSurveySessionId(String surveySessionId) {
        getDataMapper().setValue(SurveySessionId, surveySessionId);
    }

    public String getSurveyId() {
        return getDataMapper().getString(SurveyId);
    }

    public void setSurveyId(String surveyId) {
        getDataMapper().setValue(SurveyId, surveyId);
    }

    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        getDataMapper().setValue(SurveyQuestionId, surveyQuestionId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getSurveyAnswerSet() {
        return getDataMapper().getString(SurveyAnswerSet);
    }

    public void setSurveyAnswerSet(String surveyAnswerSet) {
        getDataMapper().setValue(SurveyAnswerSet, surveyAnswerSet);
    }
}
