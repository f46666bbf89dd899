/*
 * Reads link rows from the BeaconEntityLinks table of ConferenceDB, each pairing a beaconId with
 * an entity name and id. The identifier lookup joins these links to the Beacons table, so a
 * beacon's uuid, major and minor become the link rows attached to it. The int overload funnels
 * into the string one. The init overloads build QMBeaconEntityLink instances over the DAO's shared
 * db context and manager.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class BeaconEntityLinkDAOImpl extends BeaconEntityLinkDAO {

	@SuppressWarnings("javadoc")
	public BeaconEntityLinkDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(qmContext, localeAccessor, dbManager);
		
	}

	@Override
		public QMBeaconEntityLink init() {
		return new QMBeaconEntityLink(getDbContext(), getDBManager());
	}

	@Override
	public QMBeaconEntityLink init(Cursor cursor) {
		return new QMBeaconEntityLink(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMBeaconEntityLink init(Cursor cursor, int position) {
		return new QMBeaconEntityLink(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMBeaconEntityLink init(String entityId) {
		return new QMBeaconEntityLink(getDbContext(), getDBManager(), entityId);
	}

	@Override
	public QMBeaconEntityLink init(long rowId) {
		return new QMBeaconEntityLink(getDbContext(), getDBManager(), rowId);
	}

	@Override
	public Cursor getListingData() {
		// This listing reads the BeaconEntityLinks table, so callers get active
		// link rows.
		final QMDatabaseQuery query = createQuery(getDbContext(), QMBeaconEntityLink.DB_NAME)
				.setSelect("*")
				.setFrom(QMBeaconEntityLink.TABLE_NAME)
				.setWhereClause("qmActive", "1");
		return query.execute();
	}

	@Override
	public Cursor getBeaconEntitiesForIdentifiers(String uuid, int major, int minor) {
		// Converts with String.valueOf, so major 1 and minor 42 are queried as "1" and "42"
		// against the beacon's columns.
		return getBeaconEntitiesForIdentifiers(uuid, String.valueOf(major), String.valueOf(minor));
	}

	@Override
	public Cursor getBeaconEntitiesForIdentifiers(String uuid, String major,String minor){
		
		// Every where column is qualified by table because both tables have beaconId and qmActive
		// columns. Both the beacon row and the link row must be active. Only the link table's
		// columns are selected, so the cursor holds link rows alone.
		final QMDatabaseQuery query = createQuery(getDbContext(), QMBeaconEntityLink.DB_NAME)
			.setSelect(QMBeaconEntityLink.TABLE_NAME + ".*")
			.setFrom(QMBeaconEntityLink.TABLE_NAME)
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMBeacon.TABLE_NAME , QMBeacon.BeaconId, QMBeaconEntityLink.TABLE_NAME, QMBeaconEntityLink.BeaconId)
			.setWhereNoCaseClause(QMBeacon.TABLE_NAME, QMBeacon.Uuid, uuid)
			.setWhereClause(QMBeacon.TABLE_NAME, QMBeacon.MajorNumber, major)
			.setWhereClause(QMBeacon.TABLE_NAME, QMBeacon.MinorNumber, minor)
			.setWhereClause(QMBeacon.TABLE_NAME, "qmActive", "1")
			.setWhereClause(QMBeaconEntityLink.TABLE_NAME, "qmActive", "1");
				
		return query.execute();
		
	}
}
