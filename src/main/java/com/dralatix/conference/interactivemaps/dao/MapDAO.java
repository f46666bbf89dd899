/*
 * Adds two map queries to the base DAO's listing. getAllMaps returns published maps of every type,
 * and getMapIdByRecordId turns a local row id into the map's string key. The context, locale
 * accessor and database manager go straight up to QMBaseDAO.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the interactive maps (Maps in ConferenceDB).
 */
public abstract class MapDAO extends QMBaseDAO<QMMap> {

    public MapDAO(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qpContext, qpLocaleAccessor, databaseManager);
    }

    /**
     * Every active, published map of any type (area and seating maps), in sort order.
     */
    public abstract Cursor getAllMaps();

    /**
     * The mapId of the map with the given row id; null when there is none.
     */
    public abstract String getMapIdByRecordId(long recordId);
}
