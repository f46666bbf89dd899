/*
 * Contract for fetching an attendee's saved documents from the server and adding or removing one
 * by document id.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface MyDocumentsNetworkHelper {
    void getMyDocuments(QMCallback<Integer> callback);

    void deleteMyDocument(QMCallback<Boolean> callback, String id);

    void addMyDocument(QMCallback<Boolean> callback, String id);
}
