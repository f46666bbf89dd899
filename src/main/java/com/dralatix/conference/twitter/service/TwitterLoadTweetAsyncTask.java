package com.dralatix.conference.twitter.service;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Searches the tweets for one hash code in the background, at most 50, and hands them to the
 * responder on the main thread. A failed search is printed and answered with an empty list.
 */
public class TwitterLoadTweetAsyncTask extends AsyncTask<Void, Void, List<Status>> {

    private static final int MAX_TWEETS = 50;

    private final LoadTweetResponder mResponder;
    private final String mHashCode;
    private final Twitter mTwitter;

    public TwitterLoadTweetAsyncTask(LoadTweetResponder responder, String hashCode, Twitter twitter) {
        mResponder = responder;
        mHashCode = hashCode;
        mTwitter = twitter;
    }

    @Override
    protected void onPreExecute() {
        if (mResponder != null) {
            mResponder.loadingTweets();
        }
    }

    @Override
    protected List<Status> doInBackground(Void... params) {
        List<Status> tweets = new ArrayList<Status>();
        Query query = new Query(mHashCode);
        query.setCount(MAX_TWEETS);
        try {
            QueryResult result = mTwitter.search(query);
            tweets = result.getTweets();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return tweets;
    }

    @Override
    protected void onPostExecute(List<Status> tweets) {
        if (mResponder != null) {
            mResponder.tweetsLoaded(tweets);
        }
    }
}
