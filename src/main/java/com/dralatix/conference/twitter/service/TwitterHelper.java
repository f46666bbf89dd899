package com.dralatix.conference.twitter.service;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for the conference Twitter feature: loading search results, login state, posting, and
 * follow, favorite and retweet actions. Results come back through a QMCallback or are returned
 * directly by the synchronous overloads, which block the caller while the search runs.
 */
public interface TwitterHelper {

    /**
     * To get a list of tweets for a hash tag
     *
     * @param context The Context
     * @param hashtag Built as an OR of the search
     * @param callback A callback to retrieve the list of tweets
     */
    void getFeeds(Context context, String hashtag, QMCallback<List<twitter4j.Status>> callback);

    /**
     * To get a list of tweets for a hash tag
     *
     * @param context The Context
     * @param hashCode Built as an OR of the search
     * @param excludeReplies if true exclude replies
     * @return The list of twitter statuses
     */
    List<twitter4j.Status> getFeedsSynchronous(Context context, String hashCode, boolean excludeReplies);

    /**
     * To get a list of tweets for a hash tag
     *
     * @param context The Context
     * @param searchTerms The list of strings to include within the search.
     * @param id The tweet ID to start the batch from.
     * @param numTweets The number of tweets to include in the batch.
     * @param excludeReplies if true exclude replies
     * @return The list of twitter statuses
     */
    List<twitter4j.Status> getFeedsSynchronous(Context context, ArrayList<String> searchTerms, long id, int numTweets, boolean excludeReplies);

    /**
     * To determine if the user is logged in to Twitter or not
     *
     * @return Whether or not the user is logged into Twitter
     */
    boolean isLoginRequired();

    /**
     * To get the user's screen name
     *
     * @return The user's screen name
     */
    String getScreenName();

    /**
     * To log the user out of twitter
     *
     * @param context The AppContext
     * @param callback A callback to get the success/failure report for log out
     */
    void logout(Context context, QMCallback<Boolean> callback);

    /**
     * To get the current logged in user's Twitter ID
     *
     * @return The logged in user's Twitter ID
     */
    long getCurrentUserId();

    /**
     * Displays the Twitter login dialog
     *
     * @param context The AppContext
     * @param bundle  Used as an indication of which Fragment to switch to upon attaining new authorization
     */
    void showLoginDialog(Context context, Bundle bundle);

    /**
     * Displays the Twitter login dialog
     *
     * @param context The AppContext
     * @param bundle  Used as an indication of which Fragment to switch to upon attaining new authorization
     * @param callback The callback returned on a successful login
     */
    void showLoginDialog(Context context, Bundle bundle, QMCallback<Boolean> callback);

    /**
     * Show the Post Dialog
     *
     * @param context  The AppContext
     * @param hashcode The custom hashcode of the feed
     */
    void showPostDialog(Context context, String hashcode);

    /**
     * Show the Post Dialog
     * @param context  The AppContext
     * @param hashcode The custom hashcode of the feed
     * @param callback The callback
     */
    void showPostDialog(Context context, String hashcode, final QMCallback<Boolean> callback);

    /**
     * @param twitterUserId The user Id
     * @param listener      Handles a callback with the object created from the tweets
     */
    void follow(long twitterUserId, QMCallback<TwitterUserRelationshipWrapper> listener);

    /**
     * @param twitterUserId The user Id
     * @param listener      Handles a callback with the object created from the tweets
     */
    void unfollow(long twitterUserId, QMCallback<TwitterUserRelationshipWrapper> listener);

    /**
     * @param twitterId     The status ID
     * @param twitterUserId The user Id
     * @param listener      Handles a callback with the object created from the tweets
     */
    void getTweetStatus(long twitterId, long twitterUserId, QMCallback<TwitterStatusRelationshipWrapper> listener);


    /**
     * To favorite/unfavorite the current tweet being viewed in the detail view
     *
     * @param status   The status
     * @param listener A listener to get the success report for favoriting a tweet
     */
    void favorite(twitter4j.Status status, QMCallback<twitter4j.Status> listener);

    /**
     * To retweet the current tweet being viewed in the detail view
     *
     * @param twitterId The status Id
     * @param listener  A listener to get the success/failure report for
     *                  retweeting a tweet
     */
    void retweet(long twitterId, QMCallback<twitter4j.Status> listener);

    /**
     * Tweet
     *
     * @param tweet    The tweet to be sent
     * @param listener A listener to get the success/failure report for sending a tweet
     */
    void tweet(String tweet, QMCallback<twitter4j.Status> listener);

    /**
     * Get the URL of the current logged in User's Profile Image
     *
     * @param callback A callback to get the image URL
     */
    void getUserImageUrl(final QMCallback<String> callback);


}
