/*
 * Declares the venue lookups screens call; the constructor only hands the context, locale accessor
 * and database manager to QMBaseDAO, and every query method is abstract, so all results depend on
 * the subclass.
 */
package com.dralatix.conference.venues.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for venues; VenueDAOImpl supplies the object factories and the queries.
 */
public abstract class VenueDAO extends QMBaseDAO<QMVenue> {

    /**
     * The parameter names QMContext and QMLocaleAccessor match their own type names; inside this
     * constructor, Java resolves those names to the arguments, not the types.
     */
    public VenueDAO(QMContext QMContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(QMContext, QMLocaleAccessor, dbManager);
    }

    /**
     * The first venue linked to the session, or null when none is.
     */
    public abstract QMVenue findByEventId(String eventId);

    /**
     * The active venues linked to the session.
     */
    public abstract Cursor findAllByEventId(String eventId);

    /**
     * The listed venues whose name contains the text.
     */
    public abstract Cursor getVenuesFilterByTitle(String title);

    /**
     * The session's location followed by its venue's name, e.g. "Room 4 - Convention Centre".
     */
    public abstract String getEventLocationWithVenue(QMEvent e);
}
