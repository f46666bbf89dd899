package com.dralatix.conference.beacons.dao;

import android.database.Cursor;

import com.dralatix.conference.beacons.model.QMBeaconEntityLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for links between a beacon and another entity, stored in the BeaconEntityLinks
 * table.
 */
public abstract class BeaconEntityLinkDAO extends QMBaseDAO<QMBeaconEntityLink> implements  QMObjectTypeNameProvider{

	@SuppressWarnings("javadoc")
	public BeaconEntityLinkDAO(QMContext qmContext, QMLocaleAccessor localAccessor, QMDatabaseManager dbManager) {
		super(qmContext, localAccessor, dbManager);
	}

	@Override
	public String getObjectTypeName() {
		// The link table name serves as this DAO's object type name.
		return QMBeaconEntityLink.TABLE_NAME;
	}

	/**
	 * Returns the active entity links of the active beacon with the given identifiers.
	 */
	public abstract Cursor getBeaconEntitiesForIdentifiers(String uuid, String major,
			String minor);
	
	/**
	 * Same as the string variant, with numeric major and minor values.
	 */
	public abstract Cursor getBeaconEntitiesForIdentifiers(String beaconUuid, int major, int minor);

	
}
