/*
 * Contract for syncing notes with the server. Each call reports through a QMCallback: fetch with a
 * count, the others with a note id.
 */
package com.dralatix.conference.mynotes.service;

import com.dralatix.quickstart.configuration.QMCallback;

public interface MyNotesNetworkHelper {

    void getMyNotes(QMCallback<Integer> callback);
    void deleteNote(QMCallback<String> callback, String noteId);
    void updateNote(QMCallback<String> callback, String noteId, String message, String referenceEntity, String referenceEntityId);
    void addNewNote(QMCallback<String> callback, String message, String referenceEntity, String referenceEntityId);
}
