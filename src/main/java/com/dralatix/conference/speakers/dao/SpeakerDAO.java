/*
 * Abstract speaker DAO on top of the shared base DAO: it names its object type after the speaker
 * table and declares the queries a concrete subclass supplies. The queries hand back cursors, and
 * getSpeakers turns such a cursor into speaker objects, one per row.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

/**
 * Base DAO for speakers; SpeakerDAOImpl supplies the object factories and the queries.
 */
public abstract class SpeakerDAO extends QMBaseDAO<QMSpeaker> implements QMObjectTypeNameProvider {

    /**
     * The context, locale accessor and database manager pass unchanged to the base DAO.
     */
    public SpeakerDAO(QMContext QMContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(QMContext, QMLocaleAccessor, dbManager);
    }

    /**
     * @return the QMObject type name "Speakers"
     */
    @Override
    public String getObjectTypeName() {
        return QMSpeaker.TABLE_NAME;
    }

    /**
     * The active speakers linked to the given session.
     */
    public abstract Cursor getSpeakersByEventId(String eventId);

    /**
     * One speaker per row of the cursor.
     */
    public abstract ArrayList<QMSpeaker> getSpeakers(Cursor cursor);

    /**
     * The active speakers whose names, company or additional fields contain the text.
     */
    public abstract Cursor getUniversalSpeakersListFilter(String filterText);
}
