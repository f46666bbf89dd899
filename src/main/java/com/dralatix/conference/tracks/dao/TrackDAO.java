/*
 * Holds what every tracks DAO shares. The constructor passes the context, locale accessor and
 * database manager to QMBaseDAO, and getObjectTypeName reuses QMTrack.TABLE_NAME, so the type name
 * always follows the model's table constant. Subclasses must still supply the object factories and
 * the listing query.
 */
package com.dralatix.conference.tracks.dao;

import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for tracks; TrackDAOCore supplies the object factories and the listing query.
 */
public abstract class TrackDAO extends QMBaseDAO<QMTrack> implements QMObjectTypeNameProvider {

    public TrackDAO(QMContext QMContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(QMContext, QMLocaleAccessor, dbManager);
    }

    /**
     * @return the QMObject type name "Tracks"
     */
    @Override
    public String getObjectTypeName() {
        return QMTrack.TABLE_NAME;
    }
}
