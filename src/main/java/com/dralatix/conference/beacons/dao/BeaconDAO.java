package com.dralatix.conference.beacons.dao;

import com.dralatix.conference.beacons.model.QMBeacon;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for beacon rows, reading and writing the Beacons table as QMBeacon objects. Lookups
 * go through the subclass.
 */
public abstract class BeaconDAO extends QMBaseDAO<QMBeacon> implements QMObjectTypeNameProvider{

	@SuppressWarnings("javadoc")
	public BeaconDAO(QMContext qmContext, QMLocaleAccessor localAccessor, QMDatabaseManager dbManager) {
		super(qmContext, localAccessor, dbManager);
	}

	@Override
	public String getObjectTypeName() {
		// The table name serves as this DAO's object type name.
		return QMBeacon.TABLE_NAME;
	}
	

	/**
	 * Looks up the active beacon with the given uuid, major and minor numbers.
	 */
	public abstract QMBeacon getBeaconFromIds(String uuid, String major, String minor);

	/**
	 * Looks up the active beacon with the given beacon id.
	 */
	public abstract QMBeacon getBeaconFromId(String beaconId);

}
