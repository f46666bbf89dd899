package com.dralatix.conference.mynotes.event;

/**
 * Marker event with no payload, posted after a new note was accepted by the server (or queued)
 * and stored locally.
 */
public class QMNoteAddedToMyNotesEvent {
}
