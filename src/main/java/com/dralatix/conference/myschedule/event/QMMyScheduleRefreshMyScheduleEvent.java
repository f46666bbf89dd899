package com.dralatix.conference.myschedule.event;

/**
 * Marker event with no payload that asks the My Schedule component to fetch the schedule from the server again.
 */
public class QMMyScheduleRefreshMyScheduleEvent {
}
