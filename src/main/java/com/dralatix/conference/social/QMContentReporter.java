package com.dralatix.conference.social;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * A component whose content (photos, speakouts) can be reported as inappropriate.
 */
public interface QMContentReporter {

    /**
     * Sends the report to the server.
     *
     * @param objectId id of the reported content
     * @param callback gets the reported id, with an exception when the report failed
     */
    void report(String objectId, QMCallback<String> callback);
}
