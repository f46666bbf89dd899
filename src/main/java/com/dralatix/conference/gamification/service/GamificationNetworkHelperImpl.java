/*
 * Sends the three game RPC calls (activity submit, leaderboard fetch and leaderboard search)
 * through the injected network manager. Each reply's JSON is turned into a value plus Bundle for a
 * QMBundleCallback. Every request body starts with the inherited user manager's authentication
 * token, followed by redact(), the call's own arguments and the selected locale. Each call's URL
 * is looked up by its RPC method name. Replies pass first through NetworkCompletionBaseCallback,
 * whose result says whether an error was already handled, and leaderboard rows are built by
 * GameCenterDAO.initLeaderboardAttendee.
 */
package com.dralatix.conference.gamification.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamificationNetworkHelperImpl
        extends BaseNetworkHelper implements GamificationNetworkHelper {

    /**
     * Serves both as the key for getRPCUrl and as the method name in the request body; the two
     * leaderboard names below are used the same way.
     */
    public static final String GAME_SUBMIT = "gameSubmit";
    private static final String GET_GAME_LEADERBOARD = "getGameLeaderboard";
    private static final String SEARCH_GAME_LEADERBOARD = "searchGameLeaderboard";

    QMContext mQMContext;

    NetworkManagerInterface networkManager;

    private GameCenterDAO mGameCenterDAO;

    public GamificationNetworkHelperImpl(QMQuickEvent qmQuickEvent, GameCenterDAO gameCenterDAO, NetworkManagerInterface networkManager) {
        super(qmQuickEvent);
        mQMContext = qmQuickEvent.getQMContext();
        mGameCenterDAO = gameCenterDAO;
        this.networkManager = networkManager;
    }

    @Override
    public void submitGameActivity(QMBundleCallback<Boolean> callback, String activityCode, String gameCode) {
        NetworkCompletionCallback networkCompletionCallback = getGameSubmitCallback(callback);
        String url = mQuickEvent.getRPCUrl(GAME_SUBMIT);
        NetworkContext currentContext = getCurrentContext();
        currentContext.callbackKey = "";
        // Only submissions turn caching on; the leaderboard calls keep the false default from
        // getCurrentContext.
        currentContext.cacheRequired = true;
        // Arguments are positional: token, activity code, game code, locale. Reordering the add
        // calls changes what is sent in each position.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GAME_SUBMIT)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(activityCode)
                .add(gameCode)
                .add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
                .build();

        networkManager.callRPCMethodName(url, currentContext, requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback) {
        NetworkCompletionCallback networkCompletionCallback = getGameLeaderboardCallback(callback);
        String url = mQuickEvent.getRPCUrl(GET_GAME_LEADERBOARD);
        // Shares the default context and the leaderboard callback with searchGameLeaderboard, so
        // both deliver the same list and Bundle shape.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(GET_GAME_LEADERBOARD)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(1000)
                .add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    @Override
    public void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback, String criteria) {
        NetworkCompletionCallback networkCompletionCallback = getGameLeaderboardCallback(callback);
        String url = mQuickEvent.getRPCUrl(SEARCH_GAME_LEADERBOARD);
        // Same as the leaderboard body except that the criteria string comes right after the
        // token.
        QPJsonRequestBody requestBody = new QPJsonRequestBody.Builder(SEARCH_GAME_LEADERBOARD)
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(criteria)
                .add(1000)
                .add(mQuickEvent.getQMEventLocaleManager().getSelectedLocale())
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), requestBody, getBaseQPHeaders(), networkCompletionCallback);
    }

    /**
     * A new context is built on every call, so submitGameActivity can switch caching on without it
     * carrying over to later requests. The attendee id is read from the user manager at call time.
     */
    public NetworkContext getCurrentContext() {
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.callbackKey = "";
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.cacheRequired = false;
        return currentContext;
    }

    /**
     * The user manager is captured when the callback is created, so a later setUserManager call
     * does not change callbacks already created.
     */
    public NetworkCompletionCallback getGameLeaderboardCallback(final QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                // The base class runs first; its result decides whether an error still needs to
                // reach the callback.
                boolean exceptionHandled = super.done(headers, result, e);
                if (callback != null) {
                    ArrayList<QMLeaderboardAttendee> attendeesList = new ArrayList<>();
                    if (e == null) {
                        Bundle b = new Bundle();
                        // Parsing is best effort. If, for example, the third leaderboard entry is
                        // not an object, the list keeps the first two attendees and the Bundle
                        // keeps rank and score. That partial data is still delivered with a null
                        // error.
                        try {
                            JSONObject jsonResponse = getJSONObject(result);
                            b.putString("gameMyRank", jsonResponse.getString("myRank"));
                            b.putString("gameMyScore", jsonResponse.getString("myScore"));
                            JSONArray leaderboard = jsonResponse.getJSONArray("leaderboard");
                            for (int i = 0; i < leaderboard.length(); i++) {
                                JSONObject attendeeScore = leaderboard.getJSONObject(i);
                                QMLeaderboardAttendee attendee = mGameCenterDAO.initLeaderboardAttendee(attendeeScore);
                                attendeesList.add(attendee);
                            }
                        } catch (Exception e2) {
                            QL.with(mQMContext, this).e("Failed to parse game leaderboard JSON.", e2);
                        }
                        callback.done(attendeesList, b, null);
                        return e == null;
                    } else if (e != null && !exceptionHandled) {
                        callback.done(attendeesList, null, e);
                    }
                }
                // Returned for errors and whenever callback is null; true is returned only after a
                // successful delivery.
                return false;
            }
        };
    }

    public NetworkCompletionCallback getGameSubmitCallback(final QMBundleCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException exception) {
                boolean exceptionHandled = super.done(headers, result, exception);
                if (callback != null) {
                    if (exception == null) {
                        Bundle b = new Bundle();
                        try {
                            // The Bundle gets text and header only when display is true and each
                            // string is non-empty. A parse failure still reports success with
                            // whatever was added to the Bundle.
                            JSONObject jsonResponse = getJSONObject(result);
                            String responseText = jsonResponse.getString("text");
                            String responseHeader = jsonResponse.getString("headerNote");
                            boolean shouldDisplay = jsonResponse.getBoolean("display");
                            if (shouldDisplay) {
                                if (!responseText.isEmpty()) {
                                    b.putString("gameResponseText", responseText);
                                }
                                if (!responseHeader.isEmpty()) {
                                    b.putString("gameResponseHeaderText", responseHeader);
                                }
                            }
                        } catch (Exception e2) {
                            QL.with(mQMContext, this).e("Failed to parse game submit JSON.", e2);
                        }
                        callback.done(true, b, null);
                        return true;
                    } else if (exception != null && !exceptionHandled) {
                        // With more than two params, params[1] is compared to the message activity
                        // type. For example, three params with any other value in params[1]
                        // deliver true with the exception, while "message" delivers false. Two or
                        // fewer params always deliver false.
                        Object[] params = exception.getParams();
                        if (params != null && params.length > 2) {
                            String gameCode = String.valueOf(params[1]);
                            if (!TextUtils.equals(gameCode, GAME_ACTIVITY_TYPES.message.name())) {
                                callback.done(true, null, exception);
                            } else {
                                callback.done(false, null, exception);
                            }
                        } else {
                            callback.done(false, null, exception);
                        }
                    }
                }
                return false;
            }
        };

    }

    /**
     * Malformed text throws JSONException, which both callbacks catch and log.
     */
    public JSONObject getJSONObject(String result) throws JSONException {
        return new JSONObject(result);
    }

    /**
     * Replaces the inherited manager that later requests use for the token and attendee id, and
     * that newly created callbacks receive.
     */
    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }
}
