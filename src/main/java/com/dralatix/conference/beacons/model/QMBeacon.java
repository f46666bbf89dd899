/*
 * Models one row of the Beacons table in ConferenceDB, with static constants naming the database,
 * the table and each column. Getters read values through the data mapper inherited from QMObject,
 * using getString for text columns and getInt for the major and minor numbers. equals and hashCode
 * identify a beacon by uuid, major and minor rather than by beaconId, so two rows with different
 * beaconIds but the same three identifiers compare equal.
 */
package com.dralatix.conference.beacons.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMBeacon extends QMObject {
	
	public static final String DB_NAME = "ConferenceDB";
	public static final String TABLE_NAME = "Beacons";
		
	/**
	 * Each QMTestColumn annotation records the Java type of its column. Only MajorNumber and
	 * MinorNumber are Integer, which matches the getInt getters below.
	 */
	@QMTestColumn(type = String.class) public static final String BeaconId = "beaconId";
	@QMTestColumn(type = String.class) public static final String Uuid = "uuid";
	@QMTestColumn(type = String.class) public static final String Name = "name";
	@QMTestColumn(type = String.class) public static final String DetectionRange = "detectionRange";
	@QMTestColumn(type = Integer.class) public static final String MajorNumber = "majorNumber";
	@QMTestColumn(type = Integer.class) public static final String MinorNumber = "minorNumber";
	@QMTestColumn(type = String.class) public static final String Title = "title";
	@QMTestColumn(type = String.class) public static final String Message = "message";

	public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager) {
		super(dbContext, dbManager);
	}

	public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager,	Cursor cursor) {
		super(dbContext, dbManager, cursor);
	}

	public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager,	Cursor cursor, int position) {
		super(dbContext, dbManager, cursor, position);
	}

	public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager,	String entityId) {
		super(dbContext, dbManager, entityId);
	}

	public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager,	long rowId) {
		super(dbContext, dbManager, rowId);
	}
	
	/**
	 * This data mapper constructor is the one overload that BeaconDAOImpl's init methods do not
	 * call.
	 */
	public QMBeacon(QMDBContext dbContext, QMDatabaseManager dbManager,	QMDatabaseDataMapper dataMapper) {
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
	
	public String getBeaconId() {
		return getDataMapper().getString(BeaconId);
	}
	
	public String getUuid() {
		return super.getDataMapper().getString(Uuid);
	}
	
	public String getName() {
		return getDataMapper().getString(Name);
	}
	
	/**
	 * Returns the stored text. DetectionRange.parse(String) turns it into the enum by name,
	 * ignoring case, so "near" becomes NEAR.
	 */
	public String getDetectionRange() {
		return getDataMapper().getString(DetectionRange);
	}

	public int getMajorNumber() {
		return getDataMapper().getInt(MajorNumber);
	}
	
	public int getMinorNumber() {
		return getDataMapper().getInt(MinorNumber);
	}
	
	public String getTitle() {
		return getDataMapper().getString(Title);
	}
	
	public String getMessage() {
		return getDataMapper().getString(Message);
	}
	
	@Override
	public boolean equals(Object myBeacon) {
		// Equality and hash use the uuid together with the major and minor numbers. Comparing with
		// a non-QMBeacon throws ClassCastException. A null uuid throws NullPointerException.
		QMBeacon other = (QMBeacon)myBeacon;
		return this.getUuid().equals(other.getUuid())
				&& this.getMajorNumber() == other.getMajorNumber()
				&& this.getMinorNumber() == other.getMinorNumber();
	}
	
	/**
	 * Worked example: with a uuid hash of h, major 1 and minor 2, the result is 31 * (31 * h + 1)
	 * + 2, which is 961h + 33, with int overflow wrapping around.
	 */
	@Override
	public int hashCode() {
		// Kept consistent with equals by hashing the uuid, major and minor numbers.
		return 31 * (31 * this.getUuid().hashCode() + this.getMajorNumber()) + this.getMinorNumber();
	}
}
