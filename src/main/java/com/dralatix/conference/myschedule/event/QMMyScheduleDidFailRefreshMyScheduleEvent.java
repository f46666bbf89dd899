package com.dralatix.conference.myschedule.event;

/**
 * Marker event with no payload, posted when fetching My Schedule from the server or storing its reply failed.
 */
public class QMMyScheduleDidFailRefreshMyScheduleEvent {
}
