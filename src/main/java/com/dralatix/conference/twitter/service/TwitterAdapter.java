/*
 * Gathers every Twitter result callback into one base class whose methods all do nothing. A screen
 * can then pass a single anonymous subclass to any Twitter call and override only the results it
 * handles. Any callback it does not override is silently dropped.
 */
package com.dralatix.conference.twitter.service;

import java.util.List;

import twitter4j.Status;
import twitter4j.TwitterException;

/**
 * Implements every Twitter listener with empty methods, so a caller overrides only the results it
 * needs.
 */
public abstract class TwitterAdapter implements LoadTweetResponder, OnTweetListener, OnRetweetListener,
        OnFavouriteListener, OnFollowListener, OnStatusListener {

    /**
     * Called with the profile image URL of the logged-in user.
     */
    public void onReturnWithUserImageUrl(String imageUrl) {
    }

    /**
     * Both LoadTweetResponder callbacks do nothing by default, so a subclass that wants the search
     * results has to override tweetsLoaded itself.
     */
    @Override
    public void loadingTweets() {
    }

    @Override
    public void tweetsLoaded(List<Status> tweetList) {
    }

    @Override
    public void onTweetFinished(Status status) {
    }

    @Override
    public void onTweetFailed(TwitterException e) {
    }

    @Override
    public void onRetweetFinished(Status status) {
    }

    @Override
    public void onRetweetFailed(TwitterException e) {
    }

    @Override
    public void onFavouriteFinished(Status status) {
    }

    @Override
    public void onFavouriteFailed(TwitterException e) {
    }

    @Override
    public void onFollowFinished(TwitterUserRelationshipWrapper twitterUserRelationshipWrapper) {
    }

    @Override
    public void onFollowFailed(TwitterException e) {
    }

    @Override
    public void onTwitterStatusFinished(TwitterStatusRelationshipWrapper twitterStatusRelationshipWrapper) {
    }

    @Override
    public void onTwitterStatusFailed(TwitterException e) {
    }
}
