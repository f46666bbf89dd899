/*
 * Holds a tweet and the logged-in user's relationship to its author in final fields set once by
 * the constructor, so that onTwitterStatusFinished can deliver both in one call; either may be
 * null if the caller passes null.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Relationship;
import twitter4j.Status;

/**
 * A tweet together with the relationship between the logged-in user and the tweet's author.
 */
public class TwitterStatusRelationshipWrapper {

    private final Status mStatus;
    private final Relationship mRelationship;

    public TwitterStatusRelationshipWrapper(Status status, Relationship relationship) {
        mStatus = status;
        mRelationship = relationship;
    }

    public Status getStatus() {
        return mStatus;
    }

    public Relationship getRelationship() {
        return mRelationship;
    }
}
