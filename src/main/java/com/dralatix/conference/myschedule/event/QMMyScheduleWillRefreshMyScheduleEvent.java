package com.dralatix.conference.myschedule.event;

/**
 * Marker event with no payload, posted by the My Schedule component just before it fetches the schedule from the server.
 */
public class QMMyScheduleWillRefreshMyScheduleEvent {
}
