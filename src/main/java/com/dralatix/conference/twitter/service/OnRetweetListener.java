/*
 * Callback pair for a retweet: success gets the resulting Status, and failure gets the twitter4j
 * exception.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Result of a retweet.
 */
public interface OnRetweetListener {

    void onRetweetFinished(Status status);

    void onRetweetFailed(TwitterException e);
}
