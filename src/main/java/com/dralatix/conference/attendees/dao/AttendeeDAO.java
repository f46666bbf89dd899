/*
 * Declares the attendee queries that the UI relies on on top of the generic base DAO: messaging
 * lists, id lists, name, attribute and universal text filters, and JSON initialisation. The nested
 * enum chooses which column getAttendeesFilterByAttribute matches, and getObjectTypeName reports
 * attendee records as "Attendees".
 */
package com.dralatix.conference.attendees.dao;

import android.database.Cursor;
import android.support.v7.util.SortedList;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.List;

import org.json.JSONObject;

public abstract class AttendeeDAO extends QMBaseDAO<QMAttendee> implements QMObjectTypeNameProvider  {

    /**
     * In AttendeeDAOImpl, name matches the first name, the last name or "first last"; title and
     * company each match their one column.
     */
    public enum AttendeeAttribute {
        name, title, company;
    }

    public AttendeeDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    /**
     * In AttendeeDAOImpl, objectTypeName is used as the column name and recid as the value it must
     * equal.
     */
    public abstract QMAttendee getAttendeeFrom(String objectTypeName, String recid);

    public abstract Cursor getAttendeesAvailableForMessagingFilterByName(String filterString);

    public abstract Cursor getAttendeesAvailableForMessaging();

    public abstract Cursor getAttendeesInListOfIds(List<String> attendeeIds);

    public abstract Cursor getAttendeesFilterByNameWithoutCurrentUser(String attendeeFirstAndLastName);

    public abstract Cursor getUniversalAttendeesFilter(String filterString);

    /**
     * Takes like-mindedness entries and matches the attendee id held by each one.
     */
    public abstract Cursor getAttendeesInList(SortedList<QMAttendeeLikeMindedness> attendeeIdList);

    public abstract QMAttendee init(JSONObject obj) throws UnknownTableColumnException;

    public abstract Cursor getAttendeesFilterByAttribute(String filterString, AttendeeAttribute attribute);

    @Override
    public String getObjectTypeName() {
        return "Attendees";
    }

}
