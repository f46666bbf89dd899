/*
 * Defines the data-access contract for schedule entries. It holds the QMQuickEvent that
 * implementations read the current user from. Subclasses supply the queries for an attendee's
 * saved items, the conversion of event rows, bulk deletion by object type, and the init overloads
 * that load or build a QMMySchedule.
 */
package com.dralatix.conference.myschedule.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public abstract class MyScheduleDAO extends QMBaseDAO<QMMySchedule> {

    /**
     * Shared with subclasses and replaceable after construction through setQMQuickEvent, so an
     * implementation reading it sees whichever instance was set last.
     */
    protected QMQuickEvent qmQuickEvent;

    protected MyScheduleDAO(QMContext dbContext,
                            QMLocaleAccessor localeAccessor,
                            QMDatabaseManager dbManager,
                            QMQuickEvent qmQuickEvent) {
        super(dbContext, localeAccessor, dbManager);
        this.qmQuickEvent = qmQuickEvent;
    }

    public QMQuickEvent getQMQuickEvent(){
        return qmQuickEvent;
    }

    public void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        this.qmQuickEvent = qmQuickEvent;
    }

    public abstract ArrayList<QMEvent> convertToEventList(Cursor cursor);
    public abstract Cursor getEventsListingData(String attendeeId);
    public abstract void deleteMySchedulesByObjectType(String objectType);
    /**
     * The overloads differ in whether they look up an existing stored row or build a new record in
     * memory from a meeting or an event.
     */
    public abstract QMMySchedule init(String objectId, String objectType, String attendeeId);
    public abstract QMMySchedule init(QMMeeting meeting, String attendeeId, Context context);
    public abstract QMMySchedule init(String eventId, String attendeeId);
    public abstract QMMySchedule init(QMEvent event, String attendeeId);
    public abstract Cursor getListingData(String attendeeId);
}
