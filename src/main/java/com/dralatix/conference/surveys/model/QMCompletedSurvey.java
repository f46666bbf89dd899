/*
 * Maps one CompletedSurveys row to typed getters and setters that all go through the QMObject data
 * mapper, keyed by the column-name constants. Each constant string is a column name, so changing
 * one changes which column every matching getter and setter touches. The constructors mirror the
 * QMObject ones: empty, from a cursor, from a cursor position, an object id, a local _id or an
 * existing mapper.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the CompletedSurveys table in UserInfoDB: the attendee's submission of one survey session,
 * its state (a QMSurveySession.SURVEY_STATE name) and, for a quiz, the score in percent.
 */
public class QMCompletedSurvey extends QMObject {

    /**
     * Returned by getTableName; together with getDbName it tells QMObject where the row lives.
     */
    public static final String TABLE_NAME = "CompletedSurveys";

    @QMTestColumn(type = String.class)
    public static final String CompletedSurveyId = "completedSurveyId";
    @QMTestColumn(type = String.class)
    public static final String SurveySessionId = "surveySessionId";
    @QMTestColumn(type = String.class)
    public static final String AttendeeId = "attendeeId";
    /**
     * Stored as plain text; compare it with a QMSurveySession.SURVEY_STATE name, for example
     * through the enum's name().
     */
    @QMTestColumn(type = String.class)
    public static final String State = "state";
    /**
     * Read as text before it is read as a number, which is how getScore tells an unset score from
     * a stored one.
     */
    public static final String Score = "score";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * UserInfoDB, while the survey content tables (SurveyAnswers, SurveyQuestions, the link
     * tables) all report ConferenceDB.
     */
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMCompletedSurvey(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMCompletedSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMCompletedSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMCompletedSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMCompletedSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMCompletedSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public String getCompletedSurveyId() {
        return getDataMapper().getString(CompletedSurveyId);
    }

    public void setCompletedSurveyId(String completedSurveyId) {
        getDataMapper().setValue(CompletedSurveyId, completedSurveyId);
    }

    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public void setSurveySessionId(String surveySessionId) {
        getDataMapper().setValue(SurveySessionId, surveySessionId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getState() {
        return getDataMapper().getString(State);
    }

    public void setState(String state) {
        getDataMapper().setValue(State, state);
    }

    /**
     * The quiz score in percent, or -1 when no score has been stored.
     */
    public double getScore() {
        // An unset score, null or "", returns -1 rather than whatever getDouble would give, so a
        // real score of 0 stays distinct. Example: a stored 80 returns 80.0, and nothing stored
        // returns -1.
        if (TextUtils.isEmpty(getDataMapper().getString(Score))) {
            return -1d;
        }
        return getDataMapper().getDouble(Score);
    }

    /**
     * Stores the value unchanged, with no check that it lies in the percent range.
     */
    public void setScore(double score) {
        getDataMapper().setValue(Score, score);
    }
}
