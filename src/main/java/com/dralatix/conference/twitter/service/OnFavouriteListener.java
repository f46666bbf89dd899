/*
 * Success delivers the updated twitter4j Status and failure delivers the TwitterException, so each
 * outcome has its own method.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Result of favouriting or unfavouriting a tweet; the status carries the new favourite state.
 */
public interface OnFavouriteListener {

    void onFavouriteFinished(Status status);

    void onFavouriteFailed(TwitterException e);
}
