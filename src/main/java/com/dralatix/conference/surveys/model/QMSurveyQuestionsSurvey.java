/*
 * Maps one survey-to-question link row to typed accessors. Each getter and setter reads or writes
 * the inherited data mapper under a column-name constant, so the constants serve both as stored
 * column names and as the mapper's keys. getTableName and getDbName tell the inherited QMObject
 * code which database and table the row belongs to. Because each link is its own row, one question
 * id can be joined to several surveys, and each link has its own position and required flag.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the SurveyQuestionsSurveys table in ConferenceDB: puts a question into a survey at a
 * position (sortOrder), and says whether it must be answered (isRequired, "1" or "0").
 */
public class QMSurveyQuestionsSurvey extends QMObject {

    public static final String TABLE_NAME = "SurveyQuestionsSurveys";

    @QMTestColumn(type = String.class)
    public static final String SurveyQuestionsSurveyId = "surveyQuestionsSurveyId";
    @QMTestColumn(type = String.class)
    public static final String SurveyId = "surveyId";
    @QMTestColumn(type = String.class)
    public static final String SurveyQuestionId = "surveyQuestionId";
    @QMTestColumn(type = Integer.class)
    public static final String SortOrder = "sortOrder";
    @QMTestColumn(type = Boolean.class)
    public static final String IsRequired = "isRequired";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    /**
     * There are six ways to build a row, all handed straight to QMObject: an empty new row, the
     * current row of a cursor, a cursor row at a given position, a lookup by string objectId or by
     * long _id, or an existing data mapper.
     */
    public QMSurveyQuestionsSurvey(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMSurveyQuestionsSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public String getSurveyQuestionsSurveyId() {
        return getDataMapper().getString(SurveyQuestionsSurveyId);
    }

    public void setSurveyQuestionsSurveyId(String surveyQuestionsSurveyId) {
        getDataMapper().setValue(SurveyQuestionsSurveyId, surveyQuestionsSurveyId);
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

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }

    public boolean isRequired() {
        return getDataMapper().getBoolean(IsRequired);
    }
}
