/*
 * Wraps one SurveyAnswers row: the id and title columns go through the QMObject data mapper, while
 * two public fields hold answer-taking state that never reaches the database. SurveyAnswerDAOImpl
 * builds these objects from cursors that select SurveyAnswers columns only, so the mapper sees the
 * answer's own id and title.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the SurveyAnswers table in ConferenceDB: one answer that questions offer (through
 * SurveyAnswerQuestions). selected and response are the attendee's choice and typed text while the
 * survey is being taken; they are not columns.
 */
public class QMSurveyAnswer extends QMObject {

    public static final String TABLE_NAME = "SurveyAnswers";

    @QMTestColumn(type = String.class)
    public static final String SurveyAnswerId = "surveyAnswerId";
    @QMTestColumn(type = String.class)
    public static final String Title = "title";

    /**
     * Starts false for every loaded answer. Nothing in this class keeps only one answer selected
     * for a RADIO_BUTTONS question; whoever toggles the flags must clear the others.
     */
    public boolean selected = false;

    /**
     * Null until set; holds the typed text an OPEN_ENDED question takes.
     */
    public String response;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMSurveyAnswer(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSurveyAnswer(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMSurveyAnswer(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMSurveyAnswer(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMSurveyAnswer(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMSurveyAnswer(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public String getSurveyAnswerId() {
        return getDataMapper().getString(SurveyAnswerId);
    }

    public void setSurveyAnswerId(String surveyAnswerId) {
        getDataMapper().setValue(SurveyAnswerId, surveyAnswerId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }
}
