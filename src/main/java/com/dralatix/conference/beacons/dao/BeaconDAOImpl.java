/*
 * Resolves QMBeacon records from the Beacons table of ConferenceDB. Each lookup builds a query
 * with createQuery, keeps only rows whose qmActive is "1", executes it and wraps the resulting
 * Cursor in a new QMBeacon. The init overloads map one to one onto QMBeacon constructors, and all
 * of them pass the DAO's db context and manager.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class BeaconDAOImpl extends BeaconDAO{

	@SuppressWarnings("javadoc")
	public BeaconDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(qmContext, localeAccessor, dbManager);
	}

	@Override
	public QMBeacon getBeaconFromIds(String uuid, String major, String minor) {	
		// The uuid, major and minor must all match. The uuid goes through the no-case where
		// variant, while major and minor are compared as the strings passed in, so a caller
		// holding ints must convert them first, for example 7 becomes "7".
		final Cursor cursor = createQuery(getDbContext(), QMBeacon.DB_NAME)
			.setSelect("*")
			.setFrom(QMBeacon.TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setWhereNoCaseClause(QMBeacon.Uuid, uuid)
			.setWhereClause(QMBeacon.MajorNumber, major)
			.setWhereClause(QMBeacon.MinorNumber, minor)
			.execute();
		
		// The method does not check how many rows matched; the cursor is passed as is to the
		// QMBeacon constructor.
		return new QMBeacon(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMBeacon getBeaconFromId(String beaconId) {		
		final Cursor cursor = createQuery(getDbContext(), QMBeacon.DB_NAME)
				.setSelect("*")
				.setFrom(QMBeacon.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(QMBeacon.BeaconId, beaconId)
				.execute();
			
		return new QMBeacon(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMBeacon init() {		
		return new QMBeacon(getDbContext(), getDBManager());
	}

	@Override
	public QMBeacon init(Cursor cursor) {
		return new QMBeacon(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMBeacon init(Cursor cursor, int position) {
		return new QMBeacon(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMBeacon init(String entityId) {
		return new QMBeacon(getDbContext(), getDBManager(), entityId);
	}

	@Override
	public QMBeacon init(long rowId) {
		return new QMBeacon(getDbContext(), getDBManager(), rowId);
	}

	@Override
	public Cursor getListingData() {
		final QMDatabaseQuery query = createQuery(getDbContext(), QMBeacon.DB_NAME)
				.setSelect("*")
				.setFrom(QMBeacon.TABLE_NAME)
				.setWhereClause("qmActive", "1");
		return query.execute();
	}
	
}
