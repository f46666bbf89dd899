/*
 * Carries a map of picked attendees from the picker to its subscribers; the map is held by
 * reference without copying, so the sender's map type decides the iteration order.
 */
package com.dralatix.conference.attendees.event;

import java.util.Map;

/**
 * Posted on the RxBus when the user has picked attendees (e.g. message recipients): attendee
 * object id to full name, in the order they were picked.
 */
public class QMSelectedAttendeesEvent {

    private final Map<String, String> mValues;

    public QMSelectedAttendeesEvent(Map<String, String> values) {
        mValues = values;
    }

    public Map<String, String> getValues() {
        return mValues;
    }
}
