/*
 * Callback pair for a follow or unfollow: success gets the user with the new relationship, and
 * failure gets the twitter4j exception.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.TwitterException;

/**
 * Result of following or unfollowing a user, with the relationship after the change.
 */
public interface OnFollowListener {

    void onFollowFinished(TwitterUserRelationshipWrapper twitterUserRelationshipWrapper);

    void onFollowFailed(TwitterException e);
}
