/*
 * Carries the fragment id and its argument Bundle in final fields; the Bundle is kept by
 * reference, so later changes to it are seen by receivers.
 */
package com.dralatix.conference.mynotes.event;

import android.os.Bundle;

/**
 * Posted when a notes list fragment is attached, with the fragment's id and its arguments, from
 * which the list providers learn which object's notes that fragment shows.
 */
public class QMNoteFragmentAttachedEvent {

    public final String id;
    public final Bundle bundle;

    public QMNoteFragmentAttachedEvent(String id, Bundle bundle) {
        this.id = id;
        this.bundle = bundle;
    }
}
