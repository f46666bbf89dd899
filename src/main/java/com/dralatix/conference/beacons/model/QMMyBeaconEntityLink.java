/*
 * Models one row of the MyBeaconEntityLinks table, which is kept in UserInfoDB apart from the
 * conference tables. A row holds an attendee id, a beacon id, a detection range as text and an int
 * timestamp. Getters and setters go through the inherited data mapper, and each setter returns
 * this so calls can be chained, for example link.setAttendeeId(a).setBeaconId(b).setTimestamp(t).
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMMyBeaconEntityLink extends QMObject {
	/**
	 * This differs from the ConferenceDB used by QMBeacon and QMBeaconEntityLink, so queries for
	 * this type must be created against UserInfoDB, as MyBeaconEntityLinkDAOImpl does.
	 */
	public static final String DB_NAME = "UserInfoDB";
	public static final String TABLE_NAME = "MyBeaconEntityLinks";
	
	@QMTestColumn(type = String.class) public static final String MyBeaconEntityLinkId = "myBeaconEntityLinkId";
	@QMTestColumn(type = String.class) public static final String AttendeeId = "attendeeId";
	/**
	 * Holds the range as text. DetectionRange.parse(String) accepts "IMMEDIATE", "NEAR" or "FAR"
	 * in any case and throws IllegalArgumentException for anything else.
	 */
	@QMTestColumn(type = String.class) public static final String DetectionRange = "detectionRange";
	@QMTestColumn(type = String.class) public static final String BeaconId = "beaconId";
	@QMTestColumn(type = String.class) public static final String Timestamp = "timestamp";
	
	public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}

	public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}

	public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int position) {
		super(dbContext, dbManager, cursor, position);
	}

	public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, String entityId) {
		super(dbContext, dbManager, entityId);
	}

	public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, long rowId) {
		super(dbContext, dbManager, rowId);
	}

	public QMMyBeaconEntityLink(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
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
	
	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}
	
	public QMMyBeaconEntityLink setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
		return this;
	}

	public String getMyBeaconEntityLinksId() {
		return getDataMapper().getString(MyBeaconEntityLinkId);
	}
	
	public QMMyBeaconEntityLink setMyBeaconEntityLinksId(String myBeaconEntityLinkId) {
		getDataMapper().setValue(MyBeaconEntityLinkId, myBeaconEntityLinkId);
		return this;
	}	
	
	public String getDetectionRange() {
		return getDataMapper().getString(DetectionRange);
	}

	public QMMyBeaconEntityLink setDetectionRage(String detectionRange) {
		getDataMapper().setValue(DetectionRange, detectionRange);
		return this;
	}

	public int getTimestamp() {
		return getDataMapper().getInt(Timestamp);
	}

	/**
	 * The parameter is an int, so values above 2147483647 cannot be passed and the caller must fit
	 * the timestamp into that range.
	 */
	public QMMyBeaconEntityLink setTimestamp(int timestamp) {
		getDataMapper().setValue(Timestamp, timestamp);
		return this;
	}

	public String getBeaconId() {
		return getDataMapper().getString(BeaconId);
	}

	public QMMyBeaconEntityLink setBeaconId(String beaconId) {
		getDataMapper().setValue(BeaconId, beaconId);
		return this;
	}
	
}
