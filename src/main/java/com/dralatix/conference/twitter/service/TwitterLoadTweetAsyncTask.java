/*
 * Runs one twitter4j search for the given query string off the main thread. AsyncTask calls
 * onPreExecute first, then doInBackground on a worker thread, then onPostExecute on the main
 * thread with doInBackground's return value. The responder is told when loading starts and gets
 * the list at the end. It may be null, in which case the task only searches.
 */
package com.dralatix.conference.twitter.service;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Searches the tweets for one hash code in the background, at most 50, and hands them to the
 * responder on the main thread. Status is written out in full because AsyncTask has a nested
 * Status type. A failed search is printed and answered with an empty list.
 */
public class TwitterLoadTweetAsyncTask extends AsyncTask<Void, Void, List<twitter4j.Status>> {

    /**
     * Passed to Query.setCount as the number of results asked for in the single search.
     */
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
    protected List<twitter4j.Status> doInBackground(Void... params) {
        // Starts as an empty list, so when search throws, the responder is handed an empty list
        // rather than null.
        List<twitter4j.Status> tweets = new ArrayList<twitter4j.Status>();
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
    protected void onPostExecute(List<twitter4j.Status> tweets) {
        if (mResponder != null) {
            mResponder.tweetsLoaded(tweets);
        }
    }
}
