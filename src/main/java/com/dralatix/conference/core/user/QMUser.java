/*
 * A plain data holder with no logic: isLoggedIn is false and both strings are null until a caller
 * sets them.
 */
package com.dralatix.conference.core.user;

/**
 * The login state of a user in one event, as read and restored through QMUserManager (e.g. kept
 * across an app upgrade).
 */
public class QMUser {
    public String attendeeId;
    public String authenticationToken;
    public boolean isLoggedIn;
}
