/*
 * Declares the session check-in server calls; none of them returns a value, so callers get every
 * result through the callback they pass in.
 */
package com.dralatix.conference.sessioncheckin.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * These are the server operations for session check-in. Each one reports its result through the
 * callback it is given.
 */
public interface SessionCheckInNetworkHelper {

    /**
     * The Boolean tells whether fetching the sessions the user has checked in to succeeded.
     */
    void getCheckedInEvents(QMCallback<Boolean> callback);
    /**
     * The callback receives the event id of the session that the code checked in to.
     */
    void checkIn(QMCallback<String> callback, String checkInQrCodeValue, boolean proceed);
    /**
     * Replaces the note of the check-in named by checkInId; the Boolean reports success.
     */
    void editSessionCheckInNote(QMCallback<Boolean> callback, String checkInId, String editedNote);
}
