package com.dralatix.conference.reminder;

import android.database.Cursor;

import com.dralatix.conference.myschedule.model.QMMySchedule;

/**
 * Turning reminders on or off only sets a stored flag and schedules or cancels alarms; each added
 * item is keyed by the hash of its object id, which is also the notification id.
 */
public interface QMMyReminderHelper {

    /**
     * Disables the reminder feature for my schedule
     */
    void turnOffMyReminder();

    /**
     * Enables the reminder feature for my schedule
     *
     * @param mySchedulecursor Cursor of my schedule and meeting objects; each one is added to the reminder. The cursor is closed afterwards
     */
    void turnOnMyReminder(Cursor mySchedulecursor);

    /**
     * Adds an My Schedule or a Meeting to the Reminder alarm
     * @param qmMySchedule My schedule or meeting to be added
     */
    void addToMyReminder(QMMySchedule qmMySchedule);

    /**
     * Removes an My Schedule or a Meeting of the Reminder alarm
     * @param myScheduleObjectId Notification id of the reminder to be removed
     */
    void removeFromMyReminder(int myScheduleObjectId);

    /**
     * Checks if the reminder feature is enable for my schedule
     */
    boolean isMyReminderEnabled();
}
