/*
 * Callback pair for sending a tweet: success gets the resulting Status, and failure gets the
 * twitter4j exception.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Result of sending a tweet.
 */
public interface OnTweetListener {

    void onTweetFinished(Status status);

    void onTweetFailed(TwitterException e);
}
