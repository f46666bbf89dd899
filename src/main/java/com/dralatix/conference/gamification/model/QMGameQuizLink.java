/*
 * Gives typed access to one GameQuizLinks row through the inherited data mapper: the link's own id
 * and the survey session it marks. The constructors forward their source unchanged to QMObject;
 * GameCenterDAO.initQuizLink returns one of these, and whether it exists tells whether a survey
 * session counts as a quiz.
 */
package com.dralatix.conference.gamification.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the GameQuizLinks table in ConferenceDB: marks a survey session as a game quiz, so that
 * submitting it earns quiz points.
 */
public class QMGameQuizLink extends QMObject {

    public static final String TABLE_NAME = "GameQuizLinks";

    /**
     * Key of the link row itself, separate from the survey session it points to.
     */
    @QMTestColumn(type=String.class)
    public static final String GameQuizLinkId = "gameQuizLinkId";

    /**
     * Text id of the survey session; initQuizLink matches a session against it, so a session with
     * no row here earns no quiz points.
     */
    @QMTestColumn(type=String.class)
    public static final String SurveySessionId = "surveySessionId";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Kept in ConferenceDB with the other gamification tables.
        return "ConferenceDB";
    }

    public QMGameQuizLink(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMGameQuizLink(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMGameQuizLink(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }

    public QMGameQuizLink(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMGameQuizLink(QMDBContext context, QMDatabaseManager dbManager, long _id) {
        super(context, dbManager, _id);
    }

    public QMGameQuizLink(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    public String getGameQuizLinkId() {
        return getDataMapper().getString(GameQuizLinkId);
    }

    public void setGameQuizLinkId(String gameQuizLinkId) {
        getDataMapper().setValue(GameQuizLinkId, gameQuizLinkId);
    }

    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public void setSurveySessionId(String surveySessionId) {
        getDataMapper().setValue(SurveySessionId, surveySessionId);
    }
}
