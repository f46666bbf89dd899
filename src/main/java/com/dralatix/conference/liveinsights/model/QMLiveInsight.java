/*
 * Maps a LiveInsights row of ConferenceDB onto typed accessors for the live-insights component.
 * The id columns are read and written as text through the QMObject data mapper, and the three
 * flags through getBoolean and a boolean setValue, so converting the stored values is left to the
 * mapper. LiveInsightsDAOImpl creates the instances and picks a constructor by source: an empty
 * object, a cursor, a cursor with a position, a row id, or the query result of an event.
 */
package com.dralatix.conference.liveinsights.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the LiveInsights table in ConferenceDB: ties an event (session) of the app to a Lumi
 * session (sessionId) and says what it offers: live polls (isPoll), discussion boards
 * (isDiscussion), and whether attendees take part anonymously (isAnonymous). The flags are stored
 * as "1" or "0".
 */
public class QMLiveInsight extends QMObject {

    /**
     * The table name that getTableName returns and that LiveInsightsDAOImpl uses as the FROM of
     * both of its queries.
     */
    public static final String TABLE_NAME = "LiveInsights";

    @QMTestColumn(type = String.class)
    public static final String LiveInsightId = "liveInsightId";
    /**
     * Links the row to an app event, and LiveInsightsDAOImpl.getLivePollForEvent filters on this
     * column.
     */
    @QMTestColumn(type = String.class)
    public static final String EventId = "eventId";
    @QMTestColumn(type = String.class)
    public static final String SessionId = "sessionId";
    /**
     * The three flag columns carry Boolean in their QMTestColumn annotations, while the id columns
     * carry String.
     */
    @QMTestColumn(type = Boolean.class)
    public static final String IsPoll = "isPoll";
    @QMTestColumn(type = Boolean.class)
    public static final String IsDiscussion = "isDiscussion";
    @QMTestColumn(type = Boolean.class)
    public static final String IsAnonymous = "isAnonymous";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    /**
     * Used both by LiveInsightsDAOImpl.init(Cursor) and by init(String), where the cursor is the
     * result of the event's query.
     */
    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(dbContext, dbManager, cursor);
    }

    /**
     * position is passed on unchanged to the base class.
     */
    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
        super(dbContext, dbManager, cursor, position);
    }

    /**
     * LiveInsightsDAOImpl never calls this constructor: its init(String) takes an event id and
     * goes through the cursor constructor instead.
     */
    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager dbManager, String objectId) {
        super(dbContext, dbManager, objectId);
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager dbManager, long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMLiveInsight(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, dbManager, dataMapper);
    }

    public String getLiveInsightId() {
        return getDataMapper().getString(LiveInsightId);
    }

    public void setLiveInsightId(String liveInsightId) {
        getDataMapper().setValue(LiveInsightId, liveInsightId);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setEventId(String eventId) {
        getDataMapper().setValue(EventId, eventId);
    }

    /**
     * The Lumi session id, compared as text with the ids of the project's Lumi sessions.
     */
    public String getSessionId() {
        return getDataMapper().getString(SessionId);
    }

    public void setSessionId(String sessionId) {
        getDataMapper().setValue(SessionId, sessionId);
    }

    /**
     * The three flags are independent of one another, so nothing in this model stops a row from
     * offering polls, discussions, both or neither.
     */
    public boolean getIsPoll() {
        return getDataMapper().getBoolean(IsPoll);
    }

    public void setIsPoll(boolean isPoll) {
        getDataMapper().setValue(IsPoll, isPoll);
    }

    public boolean getIsDiscussion() {
        return getDataMapper().getBoolean(IsDiscussion);
    }

    public void setIsDiscussion(boolean isDiscussion) {
        getDataMapper().setValue(IsDiscussion, isDiscussion);
    }

    public boolean getIsAnonymous() {
        return getDataMapper().getBoolean(IsAnonymous);
    }

    public void setIsAnonymous(boolean isAnonymous) {
        getDataMapper().setValue(IsAnonymous, isAnonymous);
    }
}
