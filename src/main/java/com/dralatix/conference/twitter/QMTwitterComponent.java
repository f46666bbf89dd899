/*
 * Wires the Twitter feature into the component framework and sends everything that talks to
 * Twitter through a TwitterHelper. setup must run first: it creates the helper, the TwitterDAO,
 * the list provider and the detail-view helper, and until then those fields are null. Screens
 * reach the data through getListFragmentInterface and getDetailFragmentInterface. The list
 * provider calls back into this component for the hash code, the tags, the login state and the
 * blocking search. The hash code and tags are read from component fields, and the consumer
 * credentials from application meta-data, on every call.
 */
package com.dralatix.conference.twitter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.twitter.dao.TwitterDAO;
import com.dralatix.conference.twitter.service.TwitterHelper;
import com.dralatix.conference.twitter.service.TwitterHelperClassicAdaptee;
import com.dralatix.conference.twitter.service.TwitterStatusRelationshipWrapper;
import com.dralatix.conference.twitter.service.TwitterUserRelationshipWrapper;
import com.dralatix.conference.twitter.view.TwitterListFragment;
import com.dralatix.conference.twitter.view.details.TwitterDetailFragmentActivity;
import com.dralatix.conference.twitter.view.details.TwitterDetailViewFragmentHelper;
import com.dralatix.conference.twitter.view.details.TwitterDetailsFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import twitter4j.Status;

/**
 * Twitter component: the tweet stream of the event's hash code and tags (a community tab and an
 * activity feed source), tweet details, and the Twitter actions, which go through a TwitterHelper
 * (twitter4j). It has no data of its own in the event databases.
 */
public class QMTwitterComponent extends QMComponentBase {

    /**
     * COMPONENT_NAME and COMPONENT_KEY are exposed through static getters. TWITTER_COMPONENT_TYPE
     * is the value getAnalyticComponentType reports.
     */
    private static final String COMPONENT_NAME = "Twitter";
    private static final String COMPONENT_KEY = "twitter";
    private static final String TWITTER_COMPONENT_TYPE = "Tweet";

    /**
     * Fields of the component, pushed from the event XML (also onto the community child).
     */
    static final String HASH_CODE = "twitterHashCode";
    static final String TWEET_TAGS = "twitterTweetTags";

    /**
     * Application meta-data holding the app's Twitter consumer credentials.
     */
    static final String CONSUMER_KEY_META_DATA = "twitterConsumerKey";
    static final String CONSUMER_SECRET_META_DATA = "twitterConsumerSecret";

    /**
     * All four are built in setup and replaced if setup runs again. tearDown leaves them in place.
     */
    private TwitterHelper mTwitterHelper;
    private TwitterDAO mTwitterDAO;
    private TwitterStandardListProvider mListProvider;
    private TwitterDetailViewFragmentHelper mDetailViewFragmentHelper;

    public QMTwitterComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return TWITTER_COMPONENT_TYPE;
    }

    @Override
    public void setup(Context context) {
        // Every collaborator except the detail helper receives this component itself, so each one
        // sees the field values at the moment it reads them, not copies taken here.
        mTwitterHelper = new TwitterHelperClassicAdaptee(context, this);
        mTwitterDAO = new TwitterDAO(this);
        mListProvider = new TwitterStandardListProvider(this, getLocaler());
        mDetailViewFragmentHelper = new TwitterDetailViewFragmentHelper(getQMQuickEvent());
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        return new HashSet<String>();
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {
        // Only logs a warning and loads no tweets, because the helper's feed call needs a Context.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh without a context is unsupported for the Twitter Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        // Also only logs: the callback is never invoked here, so callers waiting on it must use
        // the Context overload.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh without a context is unsupported for the Twitter Component");
    }

    /**
     * Loads the tweets for the hash code; a logged-out user is asked to log in first.
     */
    public void refresh(Context context, QMCallback<List<Status>> callback) {
        // Searches with the hash code alone and does not pass the tags from getTweetTags. The list
        // provider's synchronous load, by contrast, uses the full TwitterDAO term list.
        mTwitterHelper.getFeeds(context, getHashCode(), callback);
    }

    /**
     * Blocking search for any of the terms, at most numTweets, older than startId (-1 for the
     * newest). It must not run on the main thread.
     */
    public List<Status> refreshSynchronous(Context context, ArrayList<String> searchTerms, long startId, int numTweets, boolean excludeReplies) {
        // For example, startId -1 with numTweets 50 and excludeReplies false asks for the newest
        // 50 matches with replies included, which is what the list provider passes.
        return mTwitterHelper.getFeedsSynchronous(context, searchTerms, startId, numTweets, excludeReplies);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // The detail intent and the detail fragment build the same bundle: prepareBundle's data,
        // the list-item index when this is a community tab, and a localized Details title. They
        // differ only in whether an activity or a fragment receives it.
        Intent intent = new Intent(context, TwitterDetailFragmentActivity.class);
        Bundle bundle = prepareListItemBundle(prepareBundle(context, object));
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The tweet itself travels in the arguments under "tweetObj".
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMFragment frag = new TwitterDetailsFragment();
        Bundle bundle = prepareListItemBundle(prepareBundle(context, object));
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The main screen is the shared standard list activity rather than a Twitter-specific one.
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareListItemBundle(prepareBundle(context)));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return TwitterListFragment.newInstance(prepareListItemBundle(prepareBundle(bundle)));
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search intent for Twitter is currently unsupported.");
        // Callers always receive null here and must handle it.
        return null;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mListProvider;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        return mDetailViewFragmentHelper;
    }

    /**
     * As a community tab this component shares the community's id, so screens find it by its
     * index among the community's items.
     */
    private Bundle prepareListItemBundle(Bundle bundle) {
        // Changes and returns the same bundle. When this component is not a list item, no index
        // key is added, so readers must treat a missing index as normal.
        if (isListItem()) {
            bundle.putInt("list_item_index", getListItemIndex());
        }
        return bundle;
    }

    public TwitterDAO getTwitterDAO() {
        return mTwitterDAO;
    }

    public String getHashCode() {
        // Returns whatever the event XML supplied. The list provider treats a null or empty hash
        // code as having no feed.
        return getField(HASH_CODE);
    }

    public String getTweetTags() {
        return getField(TWEET_TAGS);
    }

    public String getConsumerKey(Context context) {
        // Looked up from application meta-data on each call, so a Context is required and nothing
        // is cached.
        return QMApplication.getMetaDataString(context, CONSUMER_KEY_META_DATA);
    }

    public String getConsumerSecret(Context context) {
        return QMApplication.getMetaDataString(context, CONSUMER_SECRET_META_DATA);
    }

    /**
     * True when the app carries both consumer credentials, so Twitter login can be offered.
     */
    public boolean isTwitterConfigured(Context context) {
        // For example, a key that is present with a missing or empty secret gives false, because
        // TextUtils.isEmpty treats null and zero-length strings alike.
        return !TextUtils.isEmpty(getConsumerKey(context)) && !TextUtils.isEmpty(getConsumerSecret(context));
    }

    public boolean isTwitterLoginRequired() {
        // Login state and the current user id come only from the helper; this class keeps no login
        // state of its own.
        return mTwitterHelper.isLoginRequired();
    }

    public long getCurrentUserId() {
        return mTwitterHelper.getCurrentUserId();
    }

    public void showLoginDialog(Context context, Bundle bundle) {
        // The remaining methods pass their arguments unchanged to the helper. Their results,
        // failures included, arrive through the given QMCallback rather than as return values.
        mTwitterHelper.showLoginDialog(context, bundle);
    }

    public void showPostDialog(Context context, String hashCode, QMCallback<Boolean> callback) {
        mTwitterHelper.showPostDialog(context, hashCode, callback);
    }

    public void tweet(String tweet, QMCallback<Status> callback) {
        mTwitterHelper.tweet(tweet, callback);
    }

    public void retweet(long twitterId, QMCallback<Status> callback) {
        mTwitterHelper.retweet(twitterId, callback);
    }

    public void favorite(Status status, QMCallback<Status> callback) {
        mTwitterHelper.favorite(status, callback);
    }

    public void follow(long twitterUserId, QMCallback<TwitterUserRelationshipWrapper> callback) {
        mTwitterHelper.follow(twitterUserId, callback);
    }

    public void unfollow(long twitterUserId, QMCallback<TwitterUserRelationshipWrapper> callback) {
        mTwitterHelper.unfollow(twitterUserId, callback);
    }

    public void getTweetStatus(long twitterId, long twitterUserId, QMCallback<TwitterStatusRelationshipWrapper> callback) {
        mTwitterHelper.getTweetStatus(twitterId, twitterUserId, callback);
    }

    public void getUserImageUrl(QMCallback<String> callback) {
        mTwitterHelper.getUserImageUrl(callback);
    }
}
