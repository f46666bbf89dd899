/*
 * Declares the lead queries that the lead screens need on top of QMBaseDAO. They load one lead by
 * its pair of attendee ids, list the attendees a user captured, and check whether any such lead
 * exists. All three take attendee ids as strings; the contact list comes back as a cursor over
 * Attendees rows rather than lead rows.
 */
package com.dralatix.conference.leadgeneration.dao;

import android.database.Cursor;

import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the user's leads (MyLeadGenerations in UserInfoDB).
 */
public abstract class MyLeadGenerationDAO extends QMBaseDAO<QMMyLeadGeneration> {

    public MyLeadGenerationDAO(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qpContext, qpLocaleAccessor, databaseManager);
    }

    /**
     * The active lead of attendeeId on requesteeAttendeeId; an empty record when none.
     */
    public abstract QMMyLeadGeneration init(String requesteeAttendeeId, String attendeeId);

    /**
     * The attendees captured as leads by the given attendee, as Attendees rows.
     */
    public abstract Cursor getMyLeadGenerationContacts(String userAttendeeId);

    /**
     * True when the given attendee has at least one active lead on an active attendee.
     */
    public abstract boolean hasLeadGenerations(String userAttendeeId);
}
