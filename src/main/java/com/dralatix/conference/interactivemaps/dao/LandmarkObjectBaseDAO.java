package com.dralatix.conference.interactivemaps.dao;

import android.database.Cursor;

import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

/**
 * DAO that helps manage the linking between Interactive map object listing and
 * Interactive map landmark listing
 */
public abstract class LandmarkObjectBaseDAO {

	/**
	 * The DAO of the object associated with the landmark. i.e. event, exhibitor
	 */
	protected LandmarkFilterableDAO objectDAO;
	/**
	 * DAO that extracts all QMLandmark objects associate with a searchable Object
	 */
	protected LandmarkDAO landmarkDAO;

	protected LandmarkObjectBaseDAO(QMQuickEvent qmQuickEvent, QMDatabaseManager databaseManager, LandmarkFilterableDAO objectDAO) {
		this.objectDAO = objectDAO;
		// The landmark DAO is always built here from the event's context and locale manager;
		// subclasses supply only the object DAO.
		landmarkDAO = new LandmarkDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(), databaseManager);
	}

	/**
	 * Returns the objects linked to the given landmark on the landmark's map.
	 */
	public Cursor getNearbyObjectsToLandmark(String landmarkId) {
		QMLandmark landmarkObject = landmarkDAO.init(landmarkId);
		// The base query already restricts to active, published area maps; the landmark and its
		// own map are added on top.
		QMDatabaseQuery query = getListingDataAssociatedWithLandmarkAndMapQuery();
		query.setWhereClause("Landmarks", "landmarkId", landmarkId);
		if (landmarkObject != null) {
			query.setWhereClause("Landmarks", "mapId", landmarkObject.getMapId());
		}
		// landmarkObject is null when no landmark matches the id, so the invalidate call is skipped
		// then.
		if (landmarkObject != null) {
			landmarkObject.invalidate();
		}
		return query.execute();
	}

	/**
	 * Returns a specific associated objects listing(FilterableDAO objects such
	 * as QMEventList) that match a specific search term.
	 * 
	 * @param searchTerm
	 *            The term used to filter the listed objects, based on the
	 *            searchColumnNames(objectDAO's) associated with the filterable
	 *            type
	 * @return The cursor containing the filtered objects
	 */
	public Cursor getNearbyObjectsToLandmarkFilteredBy(String searchTerm, String mapId) {
		QMDatabaseQuery query = getListingDataAssociatedWithLandmarkAndMapQuery();
		// Quotes are doubled so the term stays inside the SQL string literal
		String escapedSearchTerm = searchTerm == null ? null : searchTerm.replace("'", "''");
		// One LIKE condition per search column, OR-ed together; e.g. columns title and description
		// with term "a'b" give "T.title LIKE '%a''b%'" or "T.description LIKE '%a''b%'".
		String[] arrayOfColumnSearches = new String[objectDAO.getSearchColumnNames().length];
		for (int i = 0; i < arrayOfColumnSearches.length; i++) {
			arrayOfColumnSearches[i] = String.format("%s.%s LIKE '%%%s%%'", objectDAO.getTableName(), objectDAO.getSearchColumnNames()[i], escapedSearchTerm);
		}
		// With no search columns no OR clause is added, so every linked object on the map is
		// returned.
		if (arrayOfColumnSearches.length > 0) {
			query.setWhereOr(arrayOfColumnSearches);
		}
		// An empty or null mapId leaves the map unrestricted, returning matches across all area
		// maps.
		if (!TextUtility.isEmpty(mapId)) {
			query.setWhereClause("Landmarks", "mapId", mapId);
		}
		return query.execute();
	}

	public Cursor getLandmarksByObjectId(String objectId, String mapId) {
		QMDatabaseQuery query = getLandmarkDataAssociatedWithLandmarkAndMapQuery();
		// Matches the link table's object id column against objectId; the Maps filter is added
		// only when a mapId is given.
		query.setWhereClause(getLandmarkLinkTableName(), getLandmarkLinkColumnName(), objectId);
		if (!TextUtility.isEmpty(mapId)) {
			query.setWhereClause(QMMap.TABLE_NAME, QMMap.MapId, mapId);
		}
		return query.execute();
	}

	public QMLandmark getFirstLandmarkByObjectId(String objectId) {
		QMLandmark landmarkObject = null;
		Cursor cursor = getLandmarksByObjectId(objectId, null);
		// getCount is called before the null check, so the cursor must not be null here.
		boolean isEmpty = cursor.getCount() <= 0;
		if (cursor != null && !isEmpty) {
			cursor.moveToFirst();
			// The cursor is left open when a landmark is found.
			landmarkObject = landmarkDAO.init(cursor);
		} else if (isEmpty) {
			cursor.close();
		}
		return landmarkObject;
	}

	/**
	 * Builds the query used to gather all data(maps, landmarks, object type(event,
	 * exhibitor), and linking data) associated with a specific landmarkId and a
	 * specific mapId
	 * 
	 * @return QMDatabaseQuery built to query the Database by the landmarkId and
	 *         mapId
	 */
	public QMDatabaseQuery getListingDataAssociatedWithLandmarkAndMapQuery() {
		QMDatabaseQuery query = objectDAO.getListingQuery();
		// The two-argument join links the link table to the listing's table on the object id
		// column; the next two chain link table to Landmarks to Maps.
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, getLandmarkLinkTableName(), getLandmarkLinkColumnName());
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Landmarks", "landmarkId", getLandmarkLinkTableName(), "landmarkId");
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMMap.TABLE_NAME, QMMap.MapId, "Landmarks", "mapId");
		// Only area maps qualify; seating maps are excluded by type.
		query.setWhereClause(QMMap.TABLE_NAME, QMMap.Type, QMMap.MapType.AREA_MAP.getText());
		// Link rows, landmarks and maps must all be active, and the map published, for a row to
		// appear.
		query.setWhereClause(getLandmarkLinkTableName(), "qmActive", "1");
		query.setWhereClause("Landmarks", "qmActive", "1");
		query.setWhereClause(QMMap.TABLE_NAME, "qmActive", "1");
		query.setWhereClause(QMMap.TABLE_NAME, QMMap.Publish, "1");
		return query;
	}

	/**
	 * Builds the query used to gather all data(maps, landmarks, object type(event,
	 * exhibitor), and linking data) associated with a specific objectId and a
	 * specific mapId
	 * 
	 * @return QMDatabaseQuery built to query the Database by the objectId and
	 *         mapId
	 */
	public QMDatabaseQuery getLandmarkDataAssociatedWithLandmarkAndMapQuery() {
		QMDatabaseQuery query = landmarkDAO.getListingQuery();
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, getLandmarkLinkTableName(), "landmarkId");
		// The object table joins on its id column, which must have the same name in the link
		// table.
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, objectDAO.getTableName(), objectDAO.getObjectIdColumnName(), getLandmarkLinkTableName(), objectDAO.getObjectIdColumnName());
		query.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMMap.TABLE_NAME, QMMap.MapId, "Landmarks", "mapId");
		query.setWhereClause(QMMap.TABLE_NAME, QMMap.Type, QMMap.MapType.AREA_MAP.getText());
		query.setWhereClause(getLandmarkLinkTableName(), "qmActive", "1");
		// Here the object row must be active, whereas the listing query filters Landmarks instead.
		query.setWhereClause(objectDAO.getTableName(), "qmActive", "1");
		query.setWhereClause(QMMap.TABLE_NAME, "qmActive", "1");
		query.setWhereClause(QMMap.TABLE_NAME, QMMap.Publish, "1");
		return query;
	}
	
	public String getObjectIdColumnName(){
		return objectDAO.getObjectIdColumnName();
	}

	/**
	 * Returns the name of the link table between the object and the landmark.
	 * 
	 * @return String linking table name
	 */
	public abstract String getLandmarkLinkTableName();

	/**
	 * Returns the name of the column within the link table that holds the
	 * linked object's id.
	 * 
	 * @return String object id column name in the link table
	 */
	public abstract String getLandmarkLinkColumnName();
}
