package com.dralatix.conference.myschedule.event;

/**
 * Marker event with no payload, posted when adding a session to My Schedule failed on the server or locally.
 */
public class QMMyScheduleDidFailToAddEventToMyScheduleEvent {
}
