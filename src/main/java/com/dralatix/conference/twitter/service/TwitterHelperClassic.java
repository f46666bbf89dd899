/*
 * Wraps twitter4j for the conference Twitter feature. The OAuth access token, its secret, the
 * screen name and the user id live in shared preferences, and each call builds a new Twitter
 * client from them plus the component's consumer key and secret. Most actions first check
 * requireLogin. When logged out, they run VerificationTask, which checks the consumer credentials
 * in the background and then opens the OAuth dialog fragment. A successful sign-in stores the
 * tokens and fires an OnCallbackListener, which often retries the first action. Network work runs
 * on a shared cached pool or on new threads, and most results reach listeners on those threads,
 * with analytics and bus events marking logins, logouts and actions.
 */
package com.dralatix.conference.twitter.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnLoginEvent;
import com.dralatix.conference.twitter.event.TwitterOnLogoutEvent;
import com.dralatix.conference.twitter.view.TwitterOAuthFragment;
import com.dralatix.conference.twitter.view.TwitterPostFragment;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * From classic. Can use this to do twitter authentication and manage twitter
 * interactions.
 *
 */
public class TwitterHelperClassic {

    /***********/
    /* Members */
    /***********/

    private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Preference keys for the stored login. removeTwitterCredentials clears all four, while
     * requireLogin looks only at the token and its secret.
     */
    private static final String ACCESS_TOKEN = "access_token";
    private static final String SECRET_ACCESS_TOKEN = "secret_token";
    private static final String SCREEN_NAME = "screen_name";
    private static final String USER_ID = "user_id";
    /**
     * Used as the Activity for fragments and toasts, and passed to the component to read the
     * consumer key and secret.
     */
    private Context mContext;
    private QMTwitterComponent mQPTwitterComponent;
    private QMAnalyticsHelper mAnalyticsHelper;
    private QMSharedPreferenceManager mSharedPref;
    private Localer mLocaler;
    /**
     * Set only when the context given to the constructor is a QMToolbarFragmentActivity. Every
     * dialog and the pop after sign-in go through it.
     */
    private FragmentManager mFragManager;
    /**
     * Package-private context handed to the preference manager and to logging on every read and
     * write.
     */
    QMContext mQMContext;

    /**************/
    /* Public API */
    /**************/
    public TwitterHelperClassic(Context context,
                                @NonNull QMTwitterComponent twitterComponent) {
        mContext = context;
        mQPTwitterComponent = twitterComponent;
        // The analytics helper, QMContext and Localer all come from the same quick-event object of
        // the component.
        mAnalyticsHelper = twitterComponent.getQMQuickEvent()
                .getQMAnalyticsHelper();
        mSharedPref = new QMSPManagerImpl(context);
        QMContext appContext = mQMContext = twitterComponent.getQMQuickEvent()
                .getQMContext();
        mLocaler = twitterComponent.getQMQuickEvent().getLocaler();
        try {
            // A context of any other type throws ClassCastException here, which the catch only
            // logs, so construction still succeeds.
            QMToolbarFragmentActivity act = (QMToolbarFragmentActivity) mContext;
            mFragManager = act.getSupportFragmentManager();
        } catch (Exception e) {
            QL.with(appContext, this).d(
                    "Context must be an instance of FragmentActivity: "
                            + e.getMessage());
        }
    }

    /**
     * When logged out, the retry on login calls this method again. By then onAuthFinished has
     * stored the tokens, so requireLogin is false and the loop ends. A cancelled login only
     * reaches the default onCancel, so the responder is never told.
     */
    public void getFeedsAsynchronous(final String hashCode,
                         final LoadTweetResponder responder) {
        if (requireLogin()) {
            OnCallbackListener callbackListener = new OnCallbackListener() {

                @Override
                public void onCallback() {
                    getFeedsAsynchronous(hashCode, responder);
                }
            };
            showLoginDialog(null, callbackListener);
        } else {
            // An empty or null tag gives the responder an empty list at once, without a network
            // call. Analytics below are still reported for that case.
            if (!TextUtils.isEmpty(hashCode)) {
                Twitter twitter = new TwitterFactory(getDefaultConfig())
                        .getInstance();
                TwitterLoadTweetAsyncTask loadTweetAsyncTask = new TwitterLoadTweetAsyncTask(
                        responder, hashCode, twitter);
                loadTweetAsyncTask.execute();
            } else {
                responder.tweetsLoaded(new ArrayList<twitter4j.Status>());
            }
            mAnalyticsHelper.reportAnalyticsByKey(
                    QMTwitterComponent.getComponentName(), "listing:primary");
        }
    }

    /**
     * Logged out, this returns an empty list and shows no dialog. Otherwise it searches the single
     * tag with no upper id (-1) and at most 50 tweets, and runs on the caller's thread.
     */
    public List<twitter4j.Status> getFeedsSynchronous(String hashCode, boolean excludeReplies) {
        List<twitter4j.Status> list = null;
        if (requireLogin()) {
            list = new ArrayList<twitter4j.Status>();
        } else {
            Twitter twitter = new TwitterFactory(getDefaultConfig()).getInstance();
            ArrayList<String> searchTerms = new ArrayList<String>();
            searchTerms.add(hashCode);
            // excludeReplies lands in the includeReplies parameter, and from there in
            // createORQuery's excludeReplies, so true appends the exclude:replies filter.
            list = getFeeds(twitter, searchTerms, -1, 50, excludeReplies);
            mAnalyticsHelper.reportAnalyticsByKey(
                    QMTwitterComponent.getComponentName(), "listing:primary");
        }
        return list;
    }

    /**
     * Unlike the overload above, a logged-out call also starts the login dialog, with an empty
     * callback, and still returns an empty list right away. A true includeReplies reaches
     * createORQuery as excludeReplies and adds the exclude:replies filter.
     */
    public List<twitter4j.Status> getFeedsSynchronous(ArrayList<String> searchTerms, long startId, int numTweets, boolean includeReplies) {
        List<twitter4j.Status> list = null;
        if (requireLogin()) {
            showLoginDialog(null, new OnCallbackListener() {
                @Override
                public void onCallback() {
                }
            });
            list = new ArrayList<twitter4j.Status>();
        } else {
            Twitter twitter = new TwitterFactory(getDefaultConfig()).getInstance();
            list = getFeeds(twitter, searchTerms, startId, numTweets, includeReplies);
            mAnalyticsHelper.reportAnalyticsByKey(
                    QMTwitterComponent.getComponentName(), "listing:primary");
        }
        return list;
    }


    /**
     * A TwitterException is printed and the empty list made at the start is returned, so callers
     * cannot tell a failure from an empty search.
     */
    private List<twitter4j.Status> getFeeds(Twitter twitter, ArrayList<String> searchTerms, long startId, int numTweets, boolean includeReplies) {
        List<twitter4j.Status> tweets = new ArrayList<twitter4j.Status>();
        Query query = new Query(createORQuery(searchTerms, includeReplies));
        query.setCount(numTweets);
        // startId bounds the batch from above and numTweets sets its size. -1 from the single-tag
        // overload is the value a twitter4j Query holds when no max id is set.
        query.setMaxId(startId);
        QueryResult result;
        try {
            result = twitter.search(query);
            tweets = result.getTweets();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return tweets;
    }

    /**
     * Joins the terms with OR and cuts at the last "OR ", which is always the one appended after
     * the final term. Example: ["#a", "#b"] builds "#a OR #b OR " and trims to "#a OR #b ". With
     * excludeReplies true that becomes "#a OR #b  exclude:replies". An empty list gives "" or "
     * exclude:replies".
     */
    private String createORQuery(ArrayList<String> searchTerms, boolean excludeReplies) {
        String toReturn = "";
        for (String searchTerm : searchTerms) {
            toReturn += searchTerm + " OR ";
        }
        int lastIndexOfOr = toReturn.lastIndexOf("OR ");
        if (lastIndexOfOr != -1) {
            toReturn = toReturn.substring(0, lastIndexOfOr);
        }
        if (excludeReplies) {
            toReturn += " exclude:replies";
        }
        return toReturn;
    }

    /**
     * Fixed batch of 50 with no upper id and no reply filter. A TwitterException is printed and an
     * empty list returned.
     */
    private List<twitter4j.Status> getFeeds(Twitter twitter, String hashCode) {
        List<twitter4j.Status> tweets = new ArrayList<twitter4j.Status>();
        Query query = new Query(hashCode);
        query.setCount(50);
        QueryResult result;
        try {
            result = twitter.search(query);
            tweets = result.getTweets();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return tweets;
    }

    /**
     * Runs on a new thread, not the shared pool, and the listener is called on that thread. Both
     * calls share one try, so a failure in either one reports only onTwitterStatusFailed.
     */
    public void getTweetStatus(final long twitterId,
                               final long twitterUserId, final OnStatusListener listener) {
        Configuration conf = getDefaultConfig();
        final Twitter twitter = new TwitterFactory(conf).getInstance();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    twitter4j.Status status = twitter.showStatus(twitterId);
                    Relationship relationship = twitter.showFriendship(
                            twitter.getId(), twitterUserId);
                    TwitterStatusRelationshipWrapper helper = new TwitterStatusRelationshipWrapper(
                            status, relationship);
                    if (listener != null) {
                        listener.onTwitterStatusFinished(helper);
                    }
                } catch (TwitterException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onTwitterStatusFailed(e);
                    }
                }
            }
        }).start();
    }

    /**
     * The work runs on the shared pool via getNewTwitter, which can block that pool thread until a
     * login ends. Any failure is only printed, and then the callback is never called.
     */
    public void getUserImageUrl(final TwitterAdapter callback) {
        if (callback == null) {
            QL.with(mQMContext, this).d(":getUserImageUrl - callback is null.  ");
        } else {
            // EXECUTOR is a static cached pool shared by every instance. It grows a thread for
            // each task that cannot reuse an idle one, so a pool thread blocked in getNewTwitter
            // does not hold up other tasks.
            TwitterHelperClassic.EXECUTOR.execute(new Runnable() {

                @Override
                public void run() {
                    Twitter twitter = getNewTwitter();

                    try {
                        User user = twitter.showUser(twitter.getId());
                        String url = user.getProfileImageURL();
                        callback.onReturnWithUserImageUrl(url);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Blocks the calling thread while logged out until the login ends, signed in or not. It must
     * never be called on the main thread, because the login dialog needs that thread to show and
     * finish.
     */
    public Twitter getNewTwitter() {
        OnCallbackListener callbackListener;
        Twitter mTwitter = new TwitterFactory(getDefaultConfig()).getInstance();
        if (requireLogin()) {
            // The Twitter instance is captured as the monitor shared by the listener's notify and
            // the wait below.
            final Twitter twitterLock = mTwitter;
            callbackListener = new OnCallbackListener() {

                @Override
                public void onCallback() {
                    synchronized (twitterLock) {
                        twitterLock.notify();
                    }
                }

                @Override
                public void onCancel() {
                    onCallback();
                }
            };

            synchronized (mTwitter) {
                // Shown under the lock, so a login that ends at once (a failed verification)
                // cannot notify before the wait has started.
                showLoginDialog(null, callbackListener);
                try {
                    // A cancelled or failed login notifies too, and the user stays logged out.
                    // Interruption is printed, and the method carries on with whatever credentials
                    // are stored.
                    mTwitter.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The first instance was built from the empty stored tokens, so a new one is made to
            // pick up whatever onAuthFinished saved. After a cancelled login it is still built
            // from empty tokens.
            mTwitter = new TwitterFactory(getDefaultConfig()).getInstance();
        }
        return mTwitter;
    }

    /**
     * Same retry-after-login pattern as getFeedsAsynchronous. A cancelled login leaves the post
     * dialog unshown.
     */
    public void showPostDialog(final String tweetTag) {
        if (requireLogin()) {
            OnCallbackListener callbackListener = new OnCallbackListener() {

                @Override
                public void onCallback() {
                    showPostDialog(tweetTag);
                }
            };
            showLoginDialog(null, callbackListener);
        } else {
            showPostingDialog(tweetTag);
        }
    }

    /**
     * Passes the refresh callback on to the post fragment. The login path retries this same
     * overload so the callback is kept.
     */
    public void showPostDialog(final String tweetTag, final QMCallback<Boolean> tweetDetailsRefreshCallback) {
        if (requireLogin()) {
            OnCallbackListener callbackListener = new OnCallbackListener() {

                @Override
                public void onCallback() {
                    showPostDialog(tweetTag, tweetDetailsRefreshCallback);
                }
            };
            showLoginDialog(null, callbackListener);
        } else {
            showPostingDialog(tweetTag, tweetDetailsRefreshCallback);
        }
    }

    /**
     * &= does not short-circuit, so all four keys are removed even after one removal returns
     * false. Example: true & true & false & true gives false. The analytics and the logout event
     * are posted whatever the result.
     */
    public synchronized boolean removeTwitterCredentials() {
        boolean result = true;
        result &= mSharedPref.removeKey(mQMContext, ACCESS_TOKEN);
        result &= mSharedPref.removeKey(mQMContext, SECRET_ACCESS_TOKEN);
        result &= mSharedPref.removeKey(mQMContext, SCREEN_NAME);
        result &= mSharedPref.removeKey(mQMContext, USER_ID);
        mAnalyticsHelper.reportAnalyticsByKey(QMTwitterComponent.getComponentName(), "success:secondary");
        QMEventBus.getInstance().post(new TwitterOnLogoutEvent());
        return result;
    }

    /**
     * callback must be non-null. Re-entering the synchronized overload on the same object is
     * allowed, and done receives the removal result with a null error.
     */
    public synchronized boolean removeTwitterCredentials(QMCallback<Boolean> callback) {
        boolean removed = removeTwitterCredentials();
        callback.done(removed, null);
        return removed;
    }

    /**
     * A null tweet is dropped without calling the listener. The listener runs on a pool thread,
     * and no analytics are reported.
     */
    public void tweet(String tweet, OnTweetListener listener) {
        if (tweet != null) {
            Configuration conf = getDefaultConfig();
            final Twitter twitter = new TwitterFactory(conf).getInstance();
            final String _tweet = tweet;
            final OnTweetListener _listener = listener;
            TwitterHelperClassic.EXECUTOR.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        twitter4j.Status status = twitter.updateStatus(_tweet);
                        if (_listener != null) {
                            _listener.onTweetFinished(status);
                        }
                    } catch (TwitterException e) {
                        e.printStackTrace();
                        if (_listener != null) {
                            _listener.onTweetFailed(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * "sent:secondary" is reported only after the listener's success call, so a failed retweet
     * reports nothing.
     */
    public void retweet(final long twitterId, final OnRetweetListener listener) {
        Configuration conf = getDefaultConfig();
        final Twitter twitter = new TwitterFactory(conf).getInstance();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    twitter4j.Status status = twitter.retweetStatus(twitterId);
                    if (listener != null) {
                        listener.onRetweetFinished(status);
                    }
                    mAnalyticsHelper.reportAnalyticsByKey(
                            QMTwitterComponent.getComponentName(),
                            "sent:secondary");
                } catch (TwitterException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onRetweetFailed(e);
                    }
                }
            }
        }).start();
    }

    /**
     * tweet must be non-null, since it is read on the caller's thread. The favourite state is
     * captured there and toggled: a favourited status is unfavourited, and any other is
     * favourited. The listener gets the status Twitter returns.
     */
    public void favorite(final twitter4j.Status tweet,
                         final OnFavouriteListener listener) {
        Configuration conf = getDefaultConfig();
        final Twitter twitter = new TwitterFactory(conf).getInstance();
        final boolean isFavorited = tweet.isFavorited();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    twitter4j.Status status;
                    if (isFavorited) {
                        status = twitter.destroyFavorite(tweet.getId());
                    } else {
                        status = twitter.createFavorite(tweet.getId());
                    }
                    if (listener != null) {
                        listener.onFavouriteFinished(status);
                    }
                } catch (TwitterException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFavouriteFailed(e);
                    }
                }
            }
        }).start();
    }

    /**
     * After following, the friendship is fetched so the wrapper holds the new relationship.
     * Success and failure both use OnFollowListener callbacks on the new thread.
     */
    public void follow(final long twitterUserId, final OnFollowListener listener) {
        Configuration conf = getDefaultConfig();
        final Twitter twitter = new TwitterFactory(conf).getInstance();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    User user = twitter.createFriendship(twitterUserId);
                    Relationship relationship = twitter.showFriendship(
                            twitter.getId(), twitterUserId);
                    TwitterUserRelationshipWrapper helper = new TwitterUserRelationshipWrapper(
                            user, relationship);
                    if (listener != null) {
                        listener.onFollowFinished(helper);
                    }
                } catch (TwitterException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFollowFailed(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Mirrors follow but destroys the friendship. It reports through the same onFollowFinished and
     * onFollowFailed as follow.
     */
    public void unfollow(final long twitterUserId, final OnFollowListener listener) {
        Configuration conf = getDefaultConfig();
        final Twitter twitter = new TwitterFactory(conf).getInstance();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    User user = twitter.destroyFriendship(twitterUserId);
                    Relationship relationship = twitter.showFriendship(
                            twitter.getId(), twitterUserId);
                    TwitterUserRelationshipWrapper helper = new TwitterUserRelationshipWrapper(
                            user, relationship);
                    if (listener != null) {
                        listener.onFollowFinished(helper);
                    }
                } catch (TwitterException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFollowFailed(e);
                    }
                }
            }
        }).start();
    }

    /**
     * True when either the stored access token or its secret is empty. The screen name and user id
     * play no part.
     */
    public boolean requireLogin() {
        return TextUtils.isEmpty(getAccessToken())
                || TextUtils.isEmpty(getAccessTokenSecret());
    }


    /**
     * Returns "" when no screen name is stored.
     */
    public String getScreenName() {
        return mSharedPref.getStringSharedPreferences(mQMContext, SCREEN_NAME, "");
    }

    /**
     * Returns -1 when no user id is stored.
     */
    public long getCurrentUserId() {
        return mSharedPref.getLongSharedPreferences(mQMContext, USER_ID, -1L);
    }

    /**
     * Does nothing when already logged in. The bundle reaches the OAuth fragment as its arguments.
     */
    public void loginAndResetDataSourceAggregator(Bundle bundle) {
        if (requireLogin()) {
            showLoginDialog(bundle,new OnCallbackListener() {
                @Override
                public void onCallback() {
                }
            });
        }
    }

    /**
     * The callback is called only after a successful sign-in. It is not called when already logged
     * in or when the login is cancelled.
     */
    public void loginAndResetDataSourceAggregator(Bundle bundle, QMCallback callback) {
        if (requireLogin()) {
            showLoginDialog(bundle, new OnCallbackListener() {

                @Override
                public void onCallback() {
                    callback.done(true, null);
                }
            });
        }
    }

    /*******************/
    /* Private Methods */
    /*******************/

    private String getAccessToken() {
        // Both token readers default to "", which requireLogin treats as logged out.
        return mSharedPref.getStringSharedPreferences(mQMContext, ACCESS_TOKEN, "");
    }

    private String getAccessTokenSecret() {
        return mSharedPref.getStringSharedPreferences(mQMContext, SECRET_ACCESS_TOKEN, "");
    }

    /**
     * The analytics event is sent as soon as verification is started, before it is known whether
     * the dialog will show.
     */
    private void showLoginDialog(Bundle bundle,
                                 OnCallbackListener callbackListener) {
        new VerificationTask(bundle, callbackListener).execute();
        mAnalyticsHelper.reportAnalyticsByKey(
                QMTwitterComponent.getComponentName(), "details:secondary");
    }

    /**
     * Builds the OAuth fragment with a listener that saves the login and closes the dialog. The
     * bundle, which may be null, becomes the fragment's arguments.
     */
    private void showTwitterLoginDialog(final Bundle bundle,
                                        final OnCallbackListener callbackListener) {
        TwitterOAuthFragment.OnAuthListener listener = new TwitterOAuthFragment.OnAuthListener() {

            @Override
            public void onAuthFinished(String accessToken,
                                       String secretToken, String screenName, long userId) {
                // Tokens are stored before callbackListener runs, so any retry it triggers sees
                // requireLogin as false.
                mSharedPref.putStringSharedPreferences(mQMContext, ACCESS_TOKEN, accessToken);
                mSharedPref.putStringSharedPreferences(mQMContext, SECRET_ACCESS_TOKEN, secretToken);
                mSharedPref.putStringSharedPreferences(mQMContext, SCREEN_NAME, screenName);
                mSharedPref.putLongSharedPreferences(mQMContext, USER_ID, userId);
                // Pops the back stack entry that launchDialog added under "oauth_frag", inclusive,
                // which removes the sign-in dialog.
                mFragManager.popBackStack("oauth_frag",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (callbackListener != null) {
                    callbackListener.onCallback();
                }
                mAnalyticsHelper.reportAnalyticsByKey(
                        QMTwitterComponent.getComponentName(),
                        "success:primary");
                QMEventBus.getInstance().post(new TwitterOnLoginEvent());
            }

            @Override
            public void onAuthFailed(Exception e) {
                mAnalyticsHelper.reportAnalyticsByKey(
                        QMTwitterComponent.getComponentName(),
                        "failure:primary");
                // A denied or abandoned sign-in (no exception) ends the login; after a failed
                // token exchange the dialog offers the page again.
                if (e == null && callbackListener != null) {
                    callbackListener.onCancel();
                }
            }
        };
        TwitterOAuthFragment frag = TwitterOAuthFragment.getInstance(listener);
        frag.setArguments(bundle);
        launchDialog(frag, "oauth_frag");
    }

    /**
     * Both posting overloads share the "post_frag" tag, so a new post dialog replaces any open
     * one.
     */
    private void showPostingDialog(String tweetTag) {
        TwitterPostFragment frag = TwitterPostFragment.getInstance(tweetTag);
        launchDialog(frag, "post_frag");
        mAnalyticsHelper.reportAnalyticsByKey(
                QMTwitterComponent.getComponentName(), "compose:primary");
    }

    private void showPostingDialog(String tweetTag, QMCallback<Boolean> tweetDetailsRefreshCallback) {
        TwitterPostFragment frag = TwitterPostFragment.getInstance(tweetTag, tweetDetailsRefreshCallback);
        launchDialog(frag, "post_frag");
        mAnalyticsHelper.reportAnalyticsByKey(
                QMTwitterComponent.getComponentName(), "compose:primary");
    }

    /**
     * A fragment already shown under the same tag is removed in the same transaction. The back
     * stack entry is named with the tag so popBackStack can find it by name, and show adds the
     * dialog and commits the transaction.
     */
    public void launchDialog(DialogFragment df, String tag) {
        FragmentTransaction ft = mFragManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Fragment prev = mFragManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(tag);
        df.show(ft, tag);
    }

    /**
     * Read fresh on every call, so each client holds the tokens stored at that moment. When logged
     * out, the access token and secret are empty strings.
     */
    private Configuration getDefaultConfig() {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(mQPTwitterComponent
                .getConsumerKey(mContext));
        builder.setOAuthConsumerSecret(mQPTwitterComponent
                .getConsumerSecret(mContext));
        builder.setOAuthAccessToken(getAccessToken());
        builder.setOAuthAccessTokenSecret(getAccessTokenSecret());
        return builder.build();
    }

    /**********************/
    /* Interface/Abstract */
    /**********************/

    private interface OnCallbackListener {
        /**
         * Run after a successful sign-in.
         */
        void onCallback();

        /** The login ended without signing in. */
        default void onCancel() {
        }
    }

    /**
     * Verifies the consumer key and secret before showing the login dialog.
     */
    class VerificationTask extends AsyncTask<Void, Void, Boolean> {
        Bundle bundle;
        OnCallbackListener callbackListener;

        /**
         * Holds the bundle and listener until onPostExecute decides between the OAuth dialog and
         * an error.
         */
        public VerificationTask(Bundle bundle,
                                OnCallbackListener callbackListener) {
            super();
            this.bundle = bundle;
            this.callbackListener = callbackListener;
        }

        /**
         * An empty key or secret returns false without any network call. Otherwise a request token
         * is fetched with a default-config client, and any exception there also gives false.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            String key = mQPTwitterComponent.getConsumerKey(mContext);
            String secret = mQPTwitterComponent.getConsumerSecret(mContext);
            boolean bValidCredential = false;

            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
                try {
                    // fetch request token just to verify whether key and secret
                    // are provided successfully
                    Twitter twitter = new TwitterFactory().getInstance();
                    twitter.setOAuthConsumer(key, secret);
                    twitter.getOAuthRequestToken();
                    bValidCredential = true;
                } catch (Exception e) {
                    QL.with(mQMContext, this).e("Not being able to retrieve request token.", e);
                    bValidCredential = false;
                }
            }
            return bValidCredential;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute already runs on the UI thread. An empty key or secret, or any failure
            // fetching the token, shows a connection error toast instead of the login dialog, and
            // ends the login.
            if (result) {
                // On success the same listener is handed to the OAuth dialog, which calls it when
                // sign-in finishes.
                showTwitterLoginDialog(bundle, callbackListener);
            } else {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_CONNECTION_ERROR_TITLE));
                    }
                });
                if (callbackListener != null) {
                    callbackListener.onCancel();
                }
            }
        }
    }
}
