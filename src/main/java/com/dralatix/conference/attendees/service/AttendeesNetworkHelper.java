package com.dralatix.conference.attendees.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Interface for the attendee network helper. This is where we put all of the getting/setting related to server calls.
 *
 */

public interface AttendeesNetworkHelper {
    /**
     * Reports through the callback whether the server's privacy flags were read and stored for the
     * logged-in user's attendee record.
     */
    void getPrivacySettings(QMCallback<Boolean> callback);
}
