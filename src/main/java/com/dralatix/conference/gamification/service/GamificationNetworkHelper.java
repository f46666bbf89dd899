/*
 * Declares the game center's server calls: a code from GAME_ACTIVITY_TYPES and a game code go to
 * submitGameActivity, and the leaderboard is read whole or filtered by search text. Every method
 * is void and hands its result to the QMBundleCallback it is given: a Boolean for a submission and
 * a list of QMLeaderboardAttendee for either leaderboard call.
 */
package com.dralatix.conference.gamification.service;

import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.quickstart.configuration.QMBundleCallback;

import java.util.ArrayList;

/**
 * Game center calls to the event server: submitting an activity and reading or searching the
 * leaderboard. Results come back through the bundle callback.
 */
public interface GamificationNetworkHelper {

    /**
     * The activity codes sent with gameSubmit; each name is the value of the type column of
     * GameActivity.
     */
    enum GAME_ACTIVITY_TYPES {
        allSurvey,
        checkCode,
        contactExchange,
        message,
        myBriefcase,
        myExhibitor,
        myNote,
        mySchedule,
        photo,
        quiz,
        sessionAttendance,
        tweets
    }

    void submitGameActivity(QMBundleCallback<Boolean> callback, String activityCode, String gameCode);

    void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback);

    void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback, String criteria);
}
