package com.dralatix.conference.myschedule.event;

/**
 * Marker event with no payload, posted when removing a session from My Schedule failed on the server or locally.
 */
public class QMMyScheduleDidFailDeleteEventFromMyScheduleEvent {
}
