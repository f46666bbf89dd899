package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.core.database.QMDatabaseQuery;

/**
 * A DAO whose objects can sit at landmarks of an interactive map (sessions, exhibitors):
 * what {@link LandmarkObjectBaseDAO} needs to join the objects to their landmarks and search them.
 */
public interface LandmarkFilterableDAO {

    /**
     * The object listing, not yet executed, so that landmark joins and filters can be added.
     */
    QMDatabaseQuery getListingQuery();

    /**
     * The objects' table, e.g. "Exhibitors".
     */
    String getTableName();

    /**
     * The objects' key column, e.g. "exhibitorId"; the landmark link table names it the same.
     */
    String getObjectIdColumnName();

    /**
     * The columns a landmark search matches the search term against.
     */
    String[] getSearchColumnNames();
}
