/*
 * Declares, on top of the generic DAO typed to QMMyContactExchange, the extra lookups the contact
 * exchange feature needs. Each is left abstract for the subclass to write. Note that init takes
 * the met attendee first and the user second.
 */
package com.dralatix.conference.contactexchange.dao;

import android.database.Cursor;

import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the user's contact exchanges (MyContactExchanges in UserInfoDB).
 */
public abstract class MyContactExchangeDAO extends QMBaseDAO<QMMyContactExchange> {

    /**
     * Only forwards its three arguments to the base DAO.
     */
    public MyContactExchangeDAO(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qpContext, qpLocaleAccessor, databaseManager);
    }

    /**
     * The active exchange of attendeeId with requesteeAttendeeId; an empty record when none.
     */
    public abstract QMMyContactExchange init(String requesteeAttendeeId, String attendeeId);

    /**
     * The attendees the given attendee exchanged contacts with, as Attendees rows.
     */
    public abstract Cursor getMyContactExchangeContacts(String attendeeId);

    /**
     * True when the given attendee has at least one active exchange with an active attendee.
     */
    public abstract boolean hasExchangedContacts(String attendeeId);
}
