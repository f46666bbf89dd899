/*
 * Immutable message object that holds one event id, set in the constructor and read back through
 * its single getter; it has no other state.
 */
package com.dralatix.conference.events.event;

/**
 * Posted on the QMEventBus after a session was added to or removed from My Schedule from a row
 * of a session list; the list then redraws its rows. Carries the session's event id.
 */
public class MyScheduleChangeFromListEvent {
    private final String mEventId;

    public MyScheduleChangeFromListEvent(String eventId) {
        mEventId = eventId;
    }

    public String getEventId() {
        return mEventId;
    }
}
