/*
 * Holds a user and the logged-in user's relationship to them in final fields set once by the
 * constructor, so that onFollowFinished can deliver both in one call; either may be null if passed
 * so.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Relationship;
import twitter4j.User;

/**
 * A Twitter user together with the relationship between the logged-in user and that user.
 */
public class TwitterUserRelationshipWrapper {

    private final User mUser;
    private final Relationship mRelationship;

    public TwitterUserRelationshipWrapper(User user, Relationship relationship) {
        mUser = user;
        mRelationship = relationship;
    }

    public User getUser() {
        return mUser;
    }

    public Relationship getRelationship() {
        return mRelationship;
    }
}
