/*
 * Declares the one server call that sends a Q&A comment for a session; it returns nothing
 * directly.
 */
package com.dralatix.conference.sessionqa.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * The server operation for session Q&A. The result is reported through the callback it is given;
 * progressCallBack is handed the queue state of a cached request.
 */
public interface SessionQANetworkHelper {

    /**
     * eventId names the session, and comments holds the text that is sent.
     */
    void sendSessionQA(QMCallback<Boolean> callback, String eventId, String comments, QMCallback<Integer> progressCallBack);
}
