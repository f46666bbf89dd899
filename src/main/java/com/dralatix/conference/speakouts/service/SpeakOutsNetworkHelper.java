/*
 * Contract for the speakout network calls. Each method answers through a QMCallback: Boolean for
 * post, delete and edit, String for reporting, and Integer for the paged, searchable list fetch.
 */
package com.dralatix.conference.speakouts.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface SpeakOutsNetworkHelper {
    void postSpeakOuts(QMCallback<Boolean> callback, String content, String topicId);

    void deleteSpeakOuts(QMCallback<Boolean> callback, String topicId, String speakOutId);

    void editSpeakOuts(QMCallback<Boolean> callback, String topicId, String speakOutId, String content);

    void reportPost(String speakOutId, QMCallback<String> callback);

    void getAllSpeakOuts(QMCallback<Integer> callback, String searchTerm, int offset, int limit);
}
