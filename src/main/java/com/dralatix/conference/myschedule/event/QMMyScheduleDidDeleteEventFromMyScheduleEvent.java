package com.dralatix.conference.myschedule.event;

/**
 * Marker event with no payload, posted after a session was removed from My Schedule and its local row made inactive.
 */
public class QMMyScheduleDidDeleteEventFromMyScheduleEvent {
}
