/*
 * Maps one Landmarks row to typed accessors. Column names are public constants, and every getter
 * and setter reads or writes that key through the QMObject data mapper. mapId ties a landmark to
 * its map, and x and y are stored as longs. The constructors only forward to QMObject, one per way
 * of loading the row.
 */
package com.dralatix.conference.interactivemaps.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Landmarks table in ConferenceDB: a named spot (x, y in map image pixels) on one
 * map; tableReference and tableId name the object placed there.
 */
public class QMLandmark extends QMObject {

	public static final String TABLE_NAME = "Landmarks";

	@QMTestColumn(type = String.class)
	public static final String LandmarkId = "landmarkId";
	@QMTestColumn(type = String.class)
	public static final String MapId = "mapId";
	@QMTestColumn(type = String.class)
	public static final String Name = "name";
	@QMTestColumn(type = String.class)
	public static final String TableReference = "tableReference";
	@QMTestColumn(type = String.class)
	public static final String TableId = "tableId";
	/**
	 * X and Y have no QMTestColumn annotation, unlike the string columns above.
	 */
	public static final String X = "x";
	public static final String Y = "y";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager) {
		super(context, databaseManager);
	}

	public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
		super(context, databaseManager, cursor);
	}

	public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int index) {
		super(context, databaseManager, cursor, index);
	}

	public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, String objectId) {
		super(context, databaseManager, objectId);
	}

	public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
		super(context, databaseManager, _id);
	}

	public QMLandmark(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
		super(context, databaseManager, dataMapper);
	}

	public String getLandmarkId() {
		return getDataMapper().getString(LandmarkId);
	}

	public void setLandmarkId(String landmarkId) {
		getDataMapper().setValue(LandmarkId, landmarkId);
	}

	/**
	 * This is the map's string key, the same value that MapDAO.getMapIdByRecordId returns for a
	 * map row.
	 */
	public String getMapId() {
		return getDataMapper().getString(MapId);
	}

	public void setMapId(String mapId) {
		getDataMapper().setValue(MapId, mapId);
	}

	public String getName() {
		return getDataMapper().getString(Name);
	}

	public void setName(String name) {
		getDataMapper().setValue(Name, name);
	}

	/**
	 * Table reference and table id are stored independently, so code that moves a landmark to
	 * another object must set both.
	 */
	public String getTableReference() {
		return getDataMapper().getString(TableReference);
	}

	public void setTableReference(String tableReference) {
		getDataMapper().setValue(TableReference, tableReference);
	}

	public String getTableId() {
		return getDataMapper().getString(TableId);
	}

	public void setTableId(String tableId) {
		getDataMapper().setValue(TableId, tableId);
	}

	/**
	 * The coordinates are read and written as long, so a fractional pixel position cannot be
	 * stored through these accessors.
	 */
	public long getX() {
		return getDataMapper().getLong(X);
	}

	public void setX(long x) {
		getDataMapper().setValue(X, x);
	}

	public long getY() {
		return getDataMapper().getLong(Y);
	}

	public void setY(long y) {
		getDataMapper().setValue(Y, y);
	}
}
