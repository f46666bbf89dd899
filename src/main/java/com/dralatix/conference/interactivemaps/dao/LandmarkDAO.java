/*
 * Declares the landmark data access contract: finding landmarks for a component's object, finding
 * objects near a landmark, and listing active landmarks. Most lookups take a map from component
 * name to a per-component LandmarkObjectBaseDAO, which does the component-specific querying.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.util.Pair;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.Map;

public abstract class LandmarkDAO extends QMBaseDAO<QMLandmark> {

    public LandmarkDAO(QMContext qpContext, QMLocaleAccessor qpLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qpContext, qpLocaleAccessor, databaseManager);
    }

    public abstract QMLandmark getFirstLandmarkForObject(String componentName, String objectId, Map<String, LandmarkObjectBaseDAO> landmarkMap);

    /**
     * Unlike getFirstLandmarkForObject, this restricts the lookup to a single map.
     */
    public abstract QMLandmark getLandmarkForObject(String componentName, String objectId, String mapId, Map<String, LandmarkObjectBaseDAO> landmarkMap);

    public abstract Cursor getLandmarkAssociatedWithAttendeeEvent(String attendeeId, String eventId);

    /**
     * Works out which component a linked-object cursor row belongs to, paired with that row's id.
     */
    public abstract Pair<String, Long> getComponentNameAndObjectIdFrom(Map<String, LandmarkObjectBaseDAO> landmarkMap, Cursor cursor);

    public abstract Cursor getNearbyObjectsToLandmark(String componentName, String landmarkId, Map<String, LandmarkObjectBaseDAO> landmarkMap);

    /**
     * Combines nearby objects from every component in landmarkMap into one cursor.
     */
    public abstract MergeCursor getNearbyObjectsToLandmark(String landmarkId, Map<String, LandmarkObjectBaseDAO> landmarkMap);

    public abstract MergeCursor getNearbyObjectsToLandmarkFilteredBy(String constraint, String mapId, Map<String, LandmarkObjectBaseDAO> landmarkMap);
    
    public abstract Cursor init(String objectType, String objectId);
    
    public abstract Cursor getListingData(String mapId);
    
    public abstract QMDatabaseQuery getListingQuery();
}
