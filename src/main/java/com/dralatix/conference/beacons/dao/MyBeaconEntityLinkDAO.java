/*
 * Declares the DAO contract for QMMyBeaconEntityLink rows, adding a lookup by attendee and link id
 * to the QMBaseDAO operations.
 */
package com.dralatix.conference.beacons.dao;

import com.dralatix.conference.beacons.model.QMMyBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyBeaconEntityLinkDAO extends QMBaseDAO<QMMyBeaconEntityLink> {

	public MyBeaconEntityLinkDAO(
			QMContext qmContext, 
			QMLocaleAccessor localAccessor,
			QMDatabaseManager dbManager) {
		super(qmContext, localAccessor, dbManager);
	}
	
	/**
	 * In the implementation the first argument is matched against attendeeId and the second
	 * against myBeaconEntityLinkId.
	 */
	public abstract QMMyBeaconEntityLink getMyBeaconEntityLink(String uniqueIdentifier, String beaconEntityLinkId);
}
