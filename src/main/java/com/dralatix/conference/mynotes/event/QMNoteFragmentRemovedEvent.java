/*
 * Carries only the id, so receivers must match it against the id kept from the attach event.
 */
package com.dralatix.conference.mynotes.event;

/**
 * Posted when a notes list fragment is detached, with the same id its attach event carried.
 */
public class QMNoteFragmentRemovedEvent {

    public final String id;

    public QMNoteFragmentRemovedEvent(String id) {
        this.id = id;
    }
}
