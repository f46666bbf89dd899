/*
 * Builds gamification model objects from the ConferenceDB database, and leaderboard attendees from
 * server JSON. Instruction objects come from a cursor, a row index, an object id or a row id. Game
 * activities and quiz links come from filtered queries whose open cursor goes straight to the
 * model constructor. Every model gets the database context and manager held by the base class.
 * getGameInstructions hands the raw cursor to the caller, which then owns it.
 */
package com.dralatix.conference.gamification.dao;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class GameCenterDAOImpl extends GameCenterDAO {
    public GameCenterDAOImpl(QMContext dbContext, QMLocaleAccessor localeManager, QMDatabaseManager databaseManager) {
        super(dbContext, localeManager, databaseManager);
    }

    @Override
    public QMGameInstruction init() {
        return new QMGameInstruction(getDbContext(), getDBManager());
    }

    @Override
    public QMGameInstruction init(Cursor cursor) {
        return new QMGameInstruction(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMGameInstruction init(Cursor cursor, int index) {
        return new QMGameInstruction(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMGameInstruction init(String objectId) {
        return new QMGameInstruction(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMGameInstruction init(long _id) {
        return new QMGameInstruction(getDbContext(), getDBManager(), _id);
    }

    @Override
    public QMGameActivity initGameActivity(String type, boolean byType) {
        QMDatabaseQuery query = createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .setFrom("GameActivity")
                .setWhereClause("status", "1")
                .setWhereClause("qmActive", "1");

        if (!TextUtils.isEmpty(type)) {
            query.setWhereClause("type", type);
        }

        Cursor cursor = query.execute();
        return new QMGameActivity(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMLeaderboardAttendee initLeaderboardAttendee(JSONObject obj) {
        QMLeaderboardAttendee leaderboardAttendee = new QMLeaderboardAttendee(getDbContext(), getDBManager());
        try {
            leaderboardAttendee.setLeaderboardAttendeeId(obj.getString("attendeeId"));
            leaderboardAttendee.setFirstName(obj.getString("firstName"));
            leaderboardAttendee.setLastName(obj.getString("lastName"));
            leaderboardAttendee.setTotalGameScore(obj.getString("totalGameScore"));
            leaderboardAttendee.setRank(obj.getString("rank"));
        }catch (Exception e){
            Log.e("LeaderboardAttendees", e.getMessage());
        }
        return  leaderboardAttendee;
    }

    @Override
    public QMGameQuizLink initQuizLink(String surveySessionId, boolean useSSId) {

        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("GameQuizLinks")
                .setWhereClause("surveySessionId", surveySessionId)
                .setWhereClause("qmActive", "1");

        Cursor cursor = query.execute();
        return new QMGameQuizLink(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public Cursor getGameInstructions() {
        return createDatabaseQuery("ConferenceDB")
                .setSelect("*")
                .addDistinct()
                .setFrom("GameInstructions")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "GameActivity", "type", "type")
                .setWhereClause("GameActivity", "status", "1")
                .setWhereClause("GameActivity", "qmActive", "1")
                .setWhereClause("GameInstructions", "qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
                .execute();
    }

    /**
     * Protected, so a subclass can substitute the query used by initGameActivity and
     * getGameInstructions.
     */
    protected QMDatabaseQuery createDatabaseQuery(String dbName) {
        return createQuery(getDbContext(), dbName);
    }
}
