/*
 * Defines the game center's data access on top of QMBaseDAO, typed so that its inherited init
 * methods yield game instructions. Subclasses implement the four abstract methods: three build
 * single activity, quiz-link and leaderboard objects, and one returns a cursor of instructions for
 * the list.
 */
package com.dralatix.conference.gamification.dao;

import android.database.Cursor;

import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

/**
 * Base DAO of the game center: the plain init methods build game instructions; activities, quiz
 * links and leaderboard rows have their own factories.
 */
public abstract class GameCenterDAO extends QMBaseDAO<QMGameInstruction> {

    /**
     * The only constructor, so every subclass must supply the context, locale accessor and
     * database manager, which go unchanged to the base DAO.
     */
    public GameCenterDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    /**
     * The switched-on, active game activity of the given type (any type when it is empty); the
     * result does not exist when there is none.
     */
    public abstract QMGameActivity initGameActivity(String type, boolean byType);

    /**
     * A leaderboard row filled from one element of the server's "leaderboard" array.
     */
    public abstract QMLeaderboardAttendee initLeaderboardAttendee(JSONObject obj);

    /**
     * The active quiz link of the given survey session; it does not exist when the session is no
     * game quiz.
     */
    public abstract QMGameQuizLink initQuizLink(String surveySessionId, boolean useSSId);

    /**
     * The active instructions whose game activity is switched on, by sort order and title.
     */
    public abstract Cursor getGameInstructions();
}
