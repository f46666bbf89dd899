/*
 * Both callbacks carry plain twitter4j Status objects; loadingTweets takes no arguments and comes
 * before tweetsLoaded.
 */
package com.dralatix.conference.twitter.service;

import java.util.List;

import twitter4j.Status;

/**
 * Told when a tweet search starts and handed its result.
 */
public interface LoadTweetResponder {

    void loadingTweets();

    void tweetsLoaded(List<Status> tweetList);
}
