/*
 * Callback pair for loading one tweet: success gets the tweet paired with the author relationship,
 * and failure gets the twitter4j exception.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.TwitterException;

/**
 * Result of loading a tweet together with the current user's relationship to its author.
 */
public interface OnStatusListener {

    void onTwitterStatusFinished(TwitterStatusRelationshipWrapper twitterStatusRelationshipWrapper);

    void onTwitterStatusFailed(TwitterException e);
}
