/*
 * Implements the landmark contract over the Landmarks table of ConferenceDB, building each query
 * through the same createQuery helper and keeping only rows whose qmActive is 1. Per-object
 * lookups and nearby-object searches pick a LandmarkObjectBaseDAO from the component-keyed map and
 * let it run the query. The multi-component searches run one query per map entry and stack the
 * results into a MergeCursor. Cursors returned to callers are left open for them to close.
 */
package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.util.Pair;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;
import java.util.Map;

public class LandmarkDAOImpl extends LandmarkDAO{

    public LandmarkDAOImpl(QMContext qpContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qpContext, qmLocaleAccessor,databaseManager);
    }

    @Override
    public QMLandmark init() {
        return new QMLandmark(getDbContext(),getDBManager());
    }

    @Override
    public QMLandmark init(Cursor cursor) {
        return new QMLandmark(getDbContext(),getDBManager(),cursor);
    }

    @Override
    public QMLandmark init(Cursor cursor, int index) {
        return new QMLandmark(getDbContext(),getDBManager(),cursor,index);
    }

    @Override
    public QMLandmark init(String objectId) {
        return new QMLandmark(getDbContext(),getDBManager(),objectId);
    }

    @Override
    public QMLandmark init(long _id) {
        return new QMLandmark(getDbContext(),getDBManager(),_id);
    }
  
    /**
     * Finds active landmarks whose tableReference and tableId match the given object type and id;
     * the cursor is returned unread.
     */
    @Override
	public Cursor init(String objectType,String objectId) {
    	return createDatabaseQuery("ConferenceDB")
			.setSelect("*")
			.setFrom("Landmarks")
			.setWhereClause("qmActive", "1")
			.setWhereClause("tableReference", objectType)
			.setWhereClause("tableId", objectId)
			.execute();
	}

	/**
	 * Returns every active landmark across all maps.
	 */
	@Override
    public Cursor getListingData() {
    	return createDatabaseQuery("ConferenceDB")
			.setSelect("*")
			.setFrom("Landmarks")
			.setWhereClause("qmActive", "1")				
			.execute();
    }
	/**
	 * Builds one landmark per row, passing the row index along with the cursor; an empty cursor
	 * yields an empty list. The cursor is walked from the first row and is left open, positioned
	 * after the last row.
	 */
	@Override
	public ArrayList<QMLandmark> convertToList(Cursor cursor) {
		ArrayList<QMLandmark> landmarks = new ArrayList<QMLandmark>();
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			for(int i = 0;i<cursor.getCount();i++){
				QMLandmark landmark = new QMLandmark(getDbContext(),getDBManager(),cursor,i);
				landmarks.add(landmark);
				cursor.moveToNext();
			}
		}
		return landmarks;
	}
    
    /**
     * Same as the unfiltered listing, but limited to one map's landmarks.
     */
    @Override
    public Cursor getListingData(String mapId) {
    	return createDatabaseQuery("ConferenceDB")
			.setSelect("*")
			.setFrom("Landmarks")
			.setWhereClause("qmActive", "1")
			.setWhereClause("mapId", mapId)
			.execute();
    }
    
    /**
     * Returns the query without running it so callers can extend it; unlike the other listings,
     * the active filter names the Landmarks table explicitly.
     */
    @Override
    public QMDatabaseQuery getListingQuery() {
    	QMDatabaseQuery query = createQuery(getDbContext(),"ConferenceDB")
			.setSelect("*")
			.setFrom("Landmarks")
			.setWhereClause("Landmarks", "qmActive", "1");
    	return query;
    }

    /**
     * The single place where this class opens queries against a named database with its own
     * context.
     */
    protected QMDatabaseQuery createDatabaseQuery(String databaseName) {
    	return createQuery(getDbContext(),databaseName);
    }

    @Override
    public QMLandmark getFirstLandmarkForObject(String componentName, String objectId, Map<String, LandmarkObjectBaseDAO> landmarkMap) {
        QMLandmark landmark = null;
        // A null or empty component name or object id, or a component with no registered DAO,
        // yields null without querying.
        if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(objectId)) {
            LandmarkObjectBaseDAO landmarkObjectDAO = landmarkMap.get(componentName);
            if (landmarkObjectDAO != null) {
                landmark = landmarkObjectDAO.getFirstLandmarkByObjectId(objectId);
            }
        }
        return landmark;
    }
    
    @Override
    public QMLandmark getLandmarkForObject(String componentName, String objectId, String mapId, Map<String, LandmarkObjectBaseDAO> landmarkMap) {
        QMLandmark landmark = null;
        if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(objectId)) {
            LandmarkObjectBaseDAO landmarkObjectDAO = landmarkMap.get(componentName);
            if (landmarkObjectDAO != null) {
            	// An empty cursor is closed here and null is returned; a non-empty one goes to
            	// init(cursor), which builds the landmark from it, and this method does not close
            	// it.
            	Cursor cursor = landmarkObjectDAO.getLandmarksByObjectId(objectId,mapId);
				if(cursor.getCount()>0){
					landmark = init(cursor);
				}else{
					cursor.close();
				}
            }
        }
        return landmark;
    }

    @Override
    public Cursor getLandmarkAssociatedWithAttendeeEvent(String attendeeId, String eventId) {
        // The database handle is requested with attachment before the query, whose joins reach
        // UserInfoDB.MySchedules; the value that call returns is not kept.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");
        // Returns distinct landmark ids that link the attendee's schedule entry for the event to a
        // seating-type map, counting only rows active in Landmarks, MySchedules, Maps and the link
        // table.
        QMDatabaseQuery tmpQuery = createDatabaseQuery("ConferenceDB")
                .setSelect("landmarkId")
                .addDistinct()
                .setFrom("Landmarks")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "LandmarkAttendeeEventLinks", "landmarkId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "UserInfoDB.MySchedules", "myScheduleId", "LandmarkAttendeeEventLinks", "attendeeEventLinkId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Maps", "mapId", "Landmarks", "mapId")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("objectId", eventId)
                .setWhereClause("Landmarks", "qmActive", "1")				
                .setWhereClause("MySchedules", "qmActive", "1")
                .setWhereClause("Maps", "qmActive", "1")
                .setWhereClause("Maps","type",QMMap.MapType.SEATING_MAP.getText())
                .setWhereClause("LandmarkAttendeeEventLinks", "qmActive", "1");
        return tmpQuery.execute();
    }

    @Override
    public Pair<String, Long> getComponentNameAndObjectIdFrom(Map<String, LandmarkObjectBaseDAO> landmarkMap, Cursor cursor) {
        // These defaults, an empty name and id -1, are returned when no component's object id
        // column is in the cursor.
        String component = "";
        Long id = -1L;
        // The first entry in the map's iteration order whose object id column exists in the cursor
        // wins, and its id is read from the _id column of the current row, so the cursor must
        // already sit on a row. For example, a cursor with only the exhibitor DAO's id column
        // returns that key with the row's _id.
        for (String componentName : landmarkMap.keySet()) {
            LandmarkObjectBaseDAO landmarkObjectDAO = landmarkMap.get(componentName);
            int index = cursor.getColumnIndex(landmarkObjectDAO.getObjectIdColumnName());
            if (index >= 0) {
                component = componentName;
                int columnIndex = cursor.getColumnIndex("_id");
                id = cursor.getLong(columnIndex);
                break;
            }
        }
        return new Pair<>(component, id);
    }

    @Override
    public Cursor getNearbyObjectsToLandmark(String componentName, String landmarkId, Map<String, LandmarkObjectBaseDAO> landmarkMap) {
        Cursor cursor = null;
        // Returns null, not an empty cursor, for empty inputs or an unregistered component.
        if (!TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(landmarkId)) {
            LandmarkObjectBaseDAO landmarkObjectDAO = landmarkMap.get(componentName);
            if (landmarkObjectDAO != null) {
                cursor = landmarkObjectDAO.getNearbyObjectsToLandmark(landmarkId);
            }
        }
        return cursor;
    }

    @Override
    public MergeCursor getNearbyObjectsToLandmark(String landmarkId, Map<String, LandmarkObjectBaseDAO> landmarkMap) {
        MergeCursor cursor;
        // An empty landmark id gives a MergeCursor over two null slots, which MergeCursor skips,
        // so callers get a zero-row cursor rather than null.
        if(TextUtils.isEmpty(landmarkId)){
          	 Cursor[] cursorOfModels = new Cursor[2];
         	  cursor = new MergeCursor(cursorOfModels);
        }else{
    		Cursor[] cursorOfModels = null;
    		ArrayList<Cursor> cursorsList = new ArrayList<Cursor>();
    		// Adds one cursor per registered component, even a null one. Rows follow the map's key
    		// order: two components with 3 and 5 nearby rows give 8 rows, with the first
    		// component's 3 first.
    		for(String componentName: landmarkMap.keySet()){
    			Cursor c = getNearbyObjectsToLandmark(componentName,landmarkId,landmarkMap);
    			cursorsList.add(c);
    		}
    		
    		if (cursorsList.size()>0){
    			cursorOfModels = new Cursor[cursorsList.size()];
    			for (int i=0; i<cursorsList.size();i++){
    				cursorOfModels[i] = cursorsList.get(i);
    			}
    			cursor = new MergeCursor(cursorOfModels);
    		}else{
   	    	  // Reached only when landmarkMap is empty, giving the same empty result as a blank
   	    	  // id.
   	    	  cursorOfModels = new Cursor[2];
   	    	  cursor = new MergeCursor(cursorOfModels);
    		}
        }
        return cursor;
    }

    @Override
    public MergeCursor getNearbyObjectsToLandmarkFilteredBy(String constraint, String mapId, Map<String, LandmarkObjectBaseDAO> landmarkMap) {
        MergeCursor cursor;
        // A blank search constraint returns an empty cursor instead of every object.
        if(TextUtils.isEmpty(constraint)){
          	 Cursor[] cursorOfModels = new Cursor[2];
         	  cursor = new MergeCursor(cursorOfModels);
        }else{
        	
        	Cursor[] cursorOfModels = null;
    		ArrayList<Cursor> cursorsList = new ArrayList<Cursor>();
    		for(String componentName: landmarkMap.keySet()){
    			LandmarkObjectBaseDAO landmarkObjectDAO = landmarkMap.get(componentName);
    			// Each component DAO does its own matching on the constraint within the given map,
    			// and the results are stacked in key order as in the unfiltered version.
    			Cursor c = landmarkObjectDAO.getNearbyObjectsToLandmarkFilteredBy(constraint,mapId);
    			cursorsList.add(c);
    		}
    		
    		if (cursorsList.size()>0){
    			cursorOfModels = new Cursor[cursorsList.size()];
    			for (int i=0; i<cursorsList.size();i++){
    				cursorOfModels[i] = cursorsList.get(i);
    			}
    			cursor = new MergeCursor(cursorOfModels);
    		}else{
   	    	  cursorOfModels = new Cursor[2];
   	    	  cursor = new MergeCursor(cursorOfModels);
    		}
        }
        return cursor;
    }

   
}
