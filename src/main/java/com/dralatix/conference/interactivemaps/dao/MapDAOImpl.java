/*
 * Builds QMMap objects and runs the map queries on ConferenceDB. The init overloads wrap the DAO's
 * context and manager around the given row source. getListingData and getAllMaps build the same
 * query except for a Type filter, and both order by SortOrder. getMapIdByRecordId loads a single
 * map only to read its key.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Map queries against ConferenceDB. The map list shows the active, published area maps; seating
 * maps are reached only through a session's seat.
 */
public class MapDAOImpl extends MapDAO {

    public MapDAOImpl(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qpContext, qpLocaleAccessor, databaseManager);
    }

    @Override
    public QMMap init() {
        return new QMMap(getDbContext(), getDBManager());
    }

    @Override
    public QMMap init(Cursor cursor) {
        return new QMMap(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMap init(Cursor cursor, int index) {
        return new QMMap(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMMap init(String objectId) {
        return new QMMap(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMap init(long _id) {
        return new QMMap(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // On top of the active and published checks that getAllMaps also makes, this adds Type
        // equal to the AREA_MAP text. Maps of any other type never reach the listing cursor.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMMap.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(QMMap.Publish, "1")
                .setWhereClause(QMMap.Type, QMMap.MapType.AREA_MAP.getText())
                .setOrderBy(QMMap.SortOrder)
                .execute();
    }

    @Override
    public Cursor getAllMaps() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMMap.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(QMMap.Publish, "1")
                .setOrderBy(QMMap.SortOrder)
                .execute();
    }

    @Override
    public String getMapIdByRecordId(long recordId) {
        // Loads a temporary map by row id and copies its mapId. It then calls invalidate on that
        // object before returning, so only the string leaves this method.
        QMMap map = init(recordId);
        String mapId = map.getMapId();
        map.invalidate();
        return mapId;
    }
}
