/*
 * Declares the data-access contract for conference events. Subclasses supply the queries, most of
 * which return Cursors over event rows filtered by title, track, date, speaker, author, attendee
 * or parent event. The base class stores the quick-event configuration for those subclasses and
 * reports a fixed object type name. It also holds one shared static helper that picks which date a
 * list should scroll to from an already-queried cursor.
 */
package com.dralatix.conference.events.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.interactivemaps.dao.LandmarkFilterableDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class EventDAO extends QMBaseDAO<QMEvent> implements QMObjectTypeNameProvider, LandmarkFilterableDAO{

    /**
     * Set once by the constructor and kept for subclasses; the shown code never reads it.
     */
    protected QMQuickEvent qmQuickEvent;

    public EventDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor,
            QMDatabaseManager qmDatabaseManager, QMQuickEvent qmQuickEvent) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
        this.qmQuickEvent = qmQuickEvent;
    }

    @Override
    public String getObjectTypeName() {
        // Constant label returned for every instance, regardless of the subclass.
        return "Events";
    }

    public abstract Cursor getEventsListFilterByTitle(String query);

    public abstract Cursor getEventsListFilterByTitleAndTrack(String query, String trackId);

    public abstract Cursor getEventsByAttendeeId(String attendeeId);

    public abstract Cursor getEventsListBySpeakerId(String speakerId);

    public abstract Cursor getEventsListByAuthorId(String value);

    public abstract Cursor getAllDates(String trackId);

    public abstract QMEvent getEventByField(String field, String value);

    public abstract Cursor getPopularEvents(Context context, long cutoffTime, int popularThreshold, boolean includeCurrentUser, int minAttendees, int maxAttendees);

    public abstract Cursor getEventsWhatsOnNow(Context context, int offset);

    public abstract Cursor getEventsByDate(String selectedDate, String trackId);

    public abstract Cursor getSubEventsListByEventId(String objectId);

    public abstract Cursor getEventTrackEvents(String trackId);

    public abstract Cursor getParentEventListingData();

    public abstract String getCheckInCode(Context context, String eventId);

    public abstract boolean isCheckInEnabled(String eventId);

    /**
     * Scans the rows in cursor order and returns the id and date of the first row that has not
     * finished yet. If no such row exists, it returns the last row, but only when that row has
     * already ended. It returns null for a null context or cursor, an empty cursor, or a missing
     * date column. Rows must also expose startTime, endTime and _id columns.
     */
    public static ListItemDate getNextEventListItemDateFromCursor(Context context, String trackId, Cursor cursor, String dateColumnName) {
        ListItemDate listItemDate = null;
        if (context != null && cursor != null) {
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(DateTimeExtensions.getCurrentTimeZone(context));
            cal.setTime(new Date());
            // Current time is truncated to whole seconds so it can be compared with the converted
            // start and end stamps.
            long now = (cal.getTimeInMillis() / 1000);

            // Resets the position in case the caller has already moved the cursor; on an empty
            // cursor isAfterLast is true at once, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int index = cursor.getColumnIndex(dateColumnName);
                if (index != -1) {
                    String eventDate = cursor.getString(index);
                    String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
                    String endTime = cursor.getString(cursor.getColumnIndex("endTime"));

                    long startTimeStamp = DateTimeExtensions.convertToUnixTimestamp(context, startTime, eventDate);
                    long endTimeStamp = DateTimeExtensions.convertToUnixTimestamp(context, endTime, eventDate);

                    // next date is happening now or is in the future
                    if (startTimeStamp > now || (startTimeStamp < now && endTimeStamp > now)) {
                        // Example: with now = 1000, a row with start 900 and end 1100 matches the
                        // in-progress branch, and a row with start 1200 matches the future branch.
                        return new ListItemDate(cursor.getLong(cursor.getColumnIndex("_id")), eventDate);
                    }
                }
                cursor.moveToNext();
            }

            // This fallback is reached only when no row matched. It relies on the last row being
            // the latest, which holds when the cursor is ordered by date.
            if (cursor.moveToLast()) {
                int index = cursor.getColumnIndex(dateColumnName);
                if (index != -1) {
                    String eventDate = cursor.getString(index);
                    String endTime = cursor.getString(cursor.getColumnIndex("endTime"));

                    long endTimeStamp = DateTimeExtensions.convertToUnixTimestamp(context, endTime, eventDate);
                    // Date set is past so return last set of events.
                    if (endTimeStamp < now) {
                        // If the last row's end is not before now, listItemDate stays null and the
                        // method returns null.
                        listItemDate = new ListItemDate(cursor.getLong(cursor.getColumnIndex("_id")), eventDate);
                    }
                }
            }

        }

        return listItemDate;
    }

    /**
     * Result holder pairing a row's _id with its raw date string, as read from the cursor.
     */
    public static class ListItemDate {
        public ListItemDate(long id, String date) {
            this.id = id;
            this.date = date;
        }
        public long id;
        public String date;
    }

    public abstract boolean isParentEvent(String eventId);

    public abstract Cursor getEventsListWithSessionQAOrderByTitle();

    public abstract Cursor getEventsListWithSessionQAFilterByTitle(String query);

    public abstract void createOrUpdateSubSessionTempTables();

    public abstract String getParentEventTitle(String parentEventId);

    public abstract boolean isEventOnNow(Context context, String eventId, int minutesDelay);

    public abstract QMEvent getEventWithCheckInCode(String checkInId);
}
