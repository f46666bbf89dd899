package com.dralatix.conference.myschedule.event;

/**
 * Marker event with no payload, posted after My Schedule was fetched from the server and stored.
 */
public class QMMyScheduleDidRefreshMyScheduleEvent {
}
