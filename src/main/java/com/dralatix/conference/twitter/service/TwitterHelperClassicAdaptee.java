/*
 * Adapts the listener-based TwitterHelperClassic to the TwitterHelper interface, whose results
 * arrive through QMCallback. Methods that take a Context build a new TwitterHelperClassic for each
 * call through createNewTwitterHelperClassic, using the stored component. The other methods use
 * the single helper made in the constructor, or the one given later to setTwitterHelper. Each
 * listener wrapper turns a success into done(result, null) and a failure into done(null,
 * exception).
 */
package com.dralatix.conference.twitter.service;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import twitter4j.Status;
import twitter4j.TwitterException;

public class TwitterHelperClassicAdaptee implements TwitterHelper {

    /**
     * Long-lived helper used by the account queries and the tweet, retweet, favorite, follow and
     * status calls. The per-call methods never read it.
     */
    private TwitterHelperClassic mTwitterHelper;

    /**
     * The first helper is built from the parameter, not the field, so it does not depend on the
     * field being assigned after it.
     */
    public TwitterHelperClassicAdaptee(Context applicationContext, @Nonnull QMTwitterComponent qmTwitterComponent) {
        mTwitterHelper = createNewTwitterHelperClassic(applicationContext, qmTwitterComponent);
        this.qmTwitterComponent = qmTwitterComponent;
    }

    /**
     * Swapping the helper changes only the methods that read mTwitterHelper. Methods that take a
     * Context keep building their own helper through the factory below.
     */
    public void setTwitterHelper(TwitterHelperClassic twitterHelperClassic) {
        mTwitterHelper = twitterHelperClassic;
    }

    /**
     * Every Context-taking method gets its helper here, so overriding this method changes how all
     * of them are built.
     */
    public TwitterHelperClassic createNewTwitterHelperClassic(Context applicationContext, QMTwitterComponent qmTwitterComponent) {
        return new TwitterHelperClassic(applicationContext, qmTwitterComponent);
    }

    @Override
    public String getScreenName() {
        return mTwitterHelper.getScreenName();
    }

    @Override
    public long getCurrentUserId() {
        return mTwitterHelper.getCurrentUserId();
    }

    @Override
    public void getFeeds(Context context, String hashcode, final QMCallback<List<Status>> callback) {
        // Uses the caller's Context rather than the one given to the constructor.
        TwitterHelperClassic twitterHelperClassic = createNewTwitterHelperClassic(context, qmTwitterComponent);
        // Only tweetsLoaded reaches the callback, always with a null error. The loadingTweets
        // notice is dropped.
        LoadTweetResponder loadTweetResponder = new LoadTweetResponder() {

            @Override
            public void loadingTweets() {
            }

            @Override
            public void tweetsLoaded(List<Status> tweetList) {
                callback.done(tweetList, null);
            }
        };
        twitterHelperClassic.getFeedsAsynchronous(hashcode, loadTweetResponder);
    }

    @Override
    public List<Status> getFeedsSynchronous(Context context, String hashCode, boolean excludeReplies) {
        TwitterHelperClassic twitterHelperClassic = createNewTwitterHelperClassic(context, qmTwitterComponent);
        // Blocks the calling thread until the helper returns the list.
        return twitterHelperClassic.getFeedsSynchronous(hashCode, excludeReplies);
    }

    @Override
    public List<Status> getFeedsSynchronous(
        Context context,
        ArrayList<String> searchTerms,
        long startId,
        int numTweets,
        boolean excludeReplies) {
        TwitterHelperClassic twitterHelperClassic = createNewTwitterHelperClassic(context, qmTwitterComponent);
        // startId and numTweets are passed through unchanged, so any paging rules are the
        // helper's.
        return twitterHelperClassic.getFeedsSynchronous(searchTerms, startId, numTweets, excludeReplies);
    }

    @Override
    public void showPostDialog(Context context, String hashCodeString) {
        TwitterHelperClassic twitterHelperClassic = createNewTwitterHelperClassic(context, qmTwitterComponent);
        twitterHelperClassic.showPostDialog(hashCodeString);
    }

    @Override
    public void showPostDialog(Context context, String hashCodeString, final QMCallback<Boolean> tweetDetailsRefreshCallback) {
        TwitterHelperClassic twitterHelperClassic = createNewTwitterHelperClassic(context, qmTwitterComponent);
        twitterHelperClassic.showPostDialog(hashCodeString, tweetDetailsRefreshCallback);
    }

    @Override
    public void logout(Context context, final QMCallback<Boolean> callback) {
        TwitterHelperClassic twitterHelperClassic = createNewTwitterHelperClassic(context, qmTwitterComponent);
        // Logging out means removing the stored credentials. The caller's callback is handed
        // straight to the helper.
        twitterHelperClassic.removeTwitterCredentials(callback);
    }

    @Override
    public void showLoginDialog(Context context, Bundle bundle) {
        TwitterHelperClassic twitterHelperClassic = createNewTwitterHelperClassic(context, qmTwitterComponent);
        // Variant without a callback. The bundle is passed on as given.
        twitterHelperClassic.loginAndResetDataSourceAggregator(bundle);
    }

    @Override
    public void showLoginDialog(Context context, Bundle bundle, final QMCallback callback) {
        TwitterHelperClassic twitterHelperClassic = createNewTwitterHelperClassic(context, qmTwitterComponent);
        // Untyped QMCallback, forwarded as is.
        twitterHelperClassic.loginAndResetDataSourceAggregator(bundle, callback);
    }

    @Override
    public boolean isLoginRequired() {
        // Asks the long-lived helper, so after setTwitterHelper the answer comes from the
        // replacement.
        return mTwitterHelper.requireLogin();
    }

    /**
     * Assigned once in the constructor and read by every per-call helper built afterwards.
     */
    private QMTwitterComponent qmTwitterComponent;

    @Override
    public void getTweetStatus(
            long twitterId,
            long twitterUserId,
            final QMCallback<TwitterStatusRelationshipWrapper> callback) {
        // Maps the two status outcomes onto one callback: a wrapper with a null error, or a null
        // wrapper with the TwitterException.
        OnStatusListener onStatusListener = new OnStatusListener() {

            @Override
            public void onTwitterStatusFinished(
                    TwitterStatusRelationshipWrapper twitterStatusRelationshipWrapper) {
                callback.done(twitterStatusRelationshipWrapper, null);
            }

            @Override
            public void onTwitterStatusFailed(TwitterException e) {
                callback.done(null, e);
            }

        };
        mTwitterHelper.getTweetStatus(twitterId, twitterUserId, onStatusListener);
    }

    @Override
    public void getUserImageUrl(final QMCallback<String> callback) {
        // Only onReturnWithUserImageUrl is overridden, so the callback receives just the URL, with
        // a null error.
        TwitterAdapter twitterAdapter = new TwitterAdapter() {
            @Override
            public void onReturnWithUserImageUrl(String imageUrl) {
                callback.done(imageUrl, null);
            }
        };
        mTwitterHelper.getUserImageUrl(twitterAdapter);
    }

    @Override
    public void tweet(String message, final QMCallback<Status> callback) {
        // A posted tweet yields its Status. A failure yields a null Status and the exception.
        OnTweetListener onTweetListener = new OnTweetListener() {

            @Override
            public void onTweetFinished(Status status) {
                callback.done(status, null);
            }

            @Override
            public void onTweetFailed(TwitterException e) {
                callback.done(null, e);
            }

        };
        mTwitterHelper.tweet(message, onTweetListener);
    }

    @Override
    public void retweet(long tweetId, final QMCallback<Status> callback) {
        // Same success/failure mapping as tweet, keyed by the id of the tweet being retweeted.
        OnRetweetListener onRetweetListener = new OnRetweetListener() {

            @Override
            public void onRetweetFinished(Status status) {
                callback.done(status, null);
            }

            @Override
            public void onRetweetFailed(TwitterException e) {
                callback.done(null, e);
            }

        };
        mTwitterHelper.retweet(tweetId, onRetweetListener);
    }

    @Override
    public void favorite(Status tweet, final QMCallback<Status> callback) {
        // Takes the whole Status rather than an id. The callback receives the Status the helper
        // reports back.
        OnFavouriteListener onFavouriteListener = new OnFavouriteListener() {

            @Override
            public void onFavouriteFinished(Status status) {
                callback.done(status, null);
            }

            @Override
            public void onFavouriteFailed(TwitterException e) {
                callback.done(null, e);
            }

        };
        mTwitterHelper.favorite(tweet, onFavouriteListener);
    }

    @Override
    public void follow(
            long twitterId,
            final QMCallback<TwitterUserRelationshipWrapper> callback) {
        // Reports the resulting relationship wrapper, or null with the exception.
        OnFollowListener onFollowListener = new OnFollowListener() {

            @Override
            public void onFollowFinished(
                    TwitterUserRelationshipWrapper twitterUserRelationshipWrapper) {
                callback.done(twitterUserRelationshipWrapper, null);
            }

            @Override
            public void onFollowFailed(TwitterException e) {
                callback.done(null, e);
            }

        };
        mTwitterHelper.follow(twitterId, onFollowListener);
    }

    @Override
    public void unfollow(
            long twitterId,
            final QMCallback<TwitterUserRelationshipWrapper> callback) {
        // Reuses the OnFollowListener type, so finished and failed unfollows reach the callback
        // the same way follows do.
        OnFollowListener onFollowListener = new OnFollowListener() {

            @Override
            public void onFollowFinished(
                    TwitterUserRelationshipWrapper twitterUserRelationshipWrapper) {
                callback.done(twitterUserRelationshipWrapper, null);
            }

            @Override
            public void onFollowFailed(TwitterException e) {
                callback.done(null, e);
            }

        };
        mTwitterHelper.unfollow(twitterId, onFollowListener);
    }
}
