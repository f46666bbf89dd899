/*
 * Immutable value pairing an attendee id with a likeness score; both are set once in the
 * constructor and only read afterwards.
 */
package com.dralatix.conference.attendees.likeminded.model;

/**
 * One attendee of the server's like-minded list (RPC getLikeMinded) with how alike the user and
 * that attendee are, in percent of shared interests.
 */
public class QMAttendeeLikeMindedness {

    private final String mAttendeeId;
    /**
     * A double, so fractional percentages are kept.
     */
    private final double mLikeMindedness;

    public QMAttendeeLikeMindedness(String attendeeId, double likeMindedness) {
        mAttendeeId = attendeeId;
        mLikeMindedness = likeMindedness;
    }

    public String getAttendeeId() {
        return mAttendeeId;
    }

    public double getLikeMindedness() {
        return mLikeMindedness;
    }
}
