/*
 * Holds whether one event is in the user's schedule as a data-binding observable, so bound views
 * refresh when setIsInMySchedule changes the flag.
 */
package com.dralatix.conference.myschedule.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.dralatix.conference13.BR;

public class QMMyScheduleStatus extends BaseObservable {

    private String eventId;
    private boolean isInMySchedule;

    public QMMyScheduleStatus(String eventId,boolean isInMySchedule) {
        this.eventId = eventId;
        this.isInMySchedule = isInMySchedule;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    @Bindable
    public boolean getIsInMySchedule() {
        return isInMySchedule;
    }

    public void setIsInMySchedule(boolean isInMySchedule) {
        this.isInMySchedule = isInMySchedule;
        // Only this setter notifies; setEventId changes nothing that is watched.
        notifyPropertyChanged(BR.isInMySchedule);
    }

}
