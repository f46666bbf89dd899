/*
 * Models one row of the BeaconEntityLinks table in ConferenceDB, which ties a beacon, by its
 * beaconId, to an entity given by entityName and entityId. All four columns are strings, read and
 * written through the inherited data mapper. Unlike the setters in QMMyBeaconEntityLink, these
 * setters return void, so calls cannot be chained.
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMBeaconEntityLink extends QMObject {
	public static final String DB_NAME = "ConferenceDB";
	public static final String TABLE_NAME = "BeaconEntityLinks";
	
	@QMTestColumn(type = String.class) public static final String BeaconEntityLinkId = "beaconEntityLinkId";
	/**
	 * Same column name as QMBeacon.BeaconId. BeaconEntityLinkDAOImpl joins the two tables on it
	 * and therefore has to qualify it with the table name.
	 */
	@QMTestColumn(type = String.class) public static final String BeaconId = "beaconId";
	/**
	 * entityName and entityId together name the linked record. Both are stored as plain strings,
	 * and this class does not check that the record exists.
	 */
	@QMTestColumn(type = String.class) public static final String EntityName = "entityName";
	@QMTestColumn(type = String.class) public static final String EntityId = "entityId";

	public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}

	public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}

	public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
		super(dbContext, dbManager, cursor, position);
	}

	public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, String entityId) {
		super(dbContext, dbManager, entityId);
	}

	public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, long rowId) {
		super(dbContext, dbManager, rowId);
	}

	/**
	 * Builds the link from an existing data mapper; the DAO's init overloads use the other five
	 * constructors.
	 */
	public QMBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return DB_NAME;
	}

	public String getBeaconEntityLinkId() {
		return getDataMapper().getString(BeaconEntityLinkId);
	}

	public String getBeaconId() {
		return getDataMapper().getString(BeaconId);
	}

	public String getEntityName() {
		return getDataMapper().getString(EntityName);
	}

	public String getEntityId() {
		return getDataMapper().getString(EntityId);
	}


	public void setEntityId(String entityId) {
		getDataMapper().setValue(EntityId, entityId);
	}

	public void setBeaconId(String beaconId) {
		getDataMapper().setValue(BeaconId, beaconId);
	}

	public void setEntityName(String entityName) {
		getDataMapper().setValue(EntityName, entityName);
	}

	public void setBeaconEntityLinkId(String beaconEntityLinkId) {
		getDataMapper().setValue(BeaconEntityLinkId, beaconEntityLinkId);
	}
	
}
