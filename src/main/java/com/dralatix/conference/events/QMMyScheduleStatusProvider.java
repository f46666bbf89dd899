/*
 * Contract for reading and updating, by event id, whether an event is in the user's My Schedule.
 */
package com.dralatix.conference.events;

import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;

public interface QMMyScheduleStatusProvider {
    public boolean isEventInMySchedule(String id);
    public QMMyScheduleStatus getMyScheduleStatusObject(String id);
    public void setIsInMySchedule(String id, boolean qmEvent);
}
