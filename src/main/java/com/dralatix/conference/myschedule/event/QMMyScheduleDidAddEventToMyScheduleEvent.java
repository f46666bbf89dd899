package com.dralatix.conference.myschedule.event;

/**
 * Marker event with no payload, posted after a session was added to My Schedule and saved locally.
 */
public class QMMyScheduleDidAddEventToMyScheduleEvent {
}
