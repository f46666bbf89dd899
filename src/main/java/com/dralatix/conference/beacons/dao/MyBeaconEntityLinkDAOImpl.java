/*
 * Reads QMMyBeaconEntityLink rows from the MyBeaconEntityLinks table, which lives in UserInfoDB
 * rather than the ConferenceDB used by the beacon tables. Each query here keeps only rows whose
 * qmActive is "1". Each init overload wraps a QMMyBeaconEntityLink constructor with the DAO's db
 * context and manager.
 */
package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyBeaconEntityLinkDAOImpl extends MyBeaconEntityLinkDAO{

	public MyBeaconEntityLinkDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(qmContext, localeAccessor, dbManager);
	}

	@Override
	public QMMyBeaconEntityLink init() {
		return new QMMyBeaconEntityLink(getDbContext(), getDBManager());
	}

	@Override
	public QMMyBeaconEntityLink init(Cursor cursor) {
		return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMMyBeaconEntityLink init(Cursor cursor, int position) {
		return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMMyBeaconEntityLink init(String entityId) {
		return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), entityId);
	}

	@Override
	public QMMyBeaconEntityLink init(long rowId) {
		return new QMMyBeaconEntityLink(getDbContext(), getDBManager(), rowId);
	}

	@Override
	public Cursor getListingData() {
		final QMDatabaseQuery query = createQuery(getDbContext(), QMMyBeaconEntityLink.DB_NAME)
				.setSelect("*")
				.setFrom(QMMyBeaconEntityLink.TABLE_NAME)
				.setWhereClause("qmActive", "1");
		return query.execute();
	}

	@Override
	public QMMyBeaconEntityLink getMyBeaconEntityLink(String uniqueIdentifier, String beaconEntityLinkId) {		
		// uniqueIdentifier is compared with the attendeeId column, and beaconEntityLinkId is
		// compared with myBeaconEntityLinkId rather than beaconId, so the caller must pass the id
		// of this table's own row.
		final Cursor cursor = createQuery(getDbContext(), QMMyBeaconEntityLink.DB_NAME)
			.setSelect("*")
			.setFrom(QMMyBeaconEntityLink.TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setWhereClause(QMMyBeaconEntityLink.MyBeaconEntityLinkId, beaconEntityLinkId)
			.setWhereClause(QMMyBeaconEntityLink.AttendeeId, uniqueIdentifier)
			.execute();
				
		// No row count check is made here; the cursor goes unchanged to the model constructor.
		QMMyBeaconEntityLink myBeaconEntityLink =  new QMMyBeaconEntityLink(getDbContext(), getDBManager(), cursor);
		
		return myBeaconEntityLink;
		
	}
	

	
}
