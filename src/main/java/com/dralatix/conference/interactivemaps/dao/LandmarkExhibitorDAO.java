/*
 * Gives LandmarkObjectBaseDAO the exhibitor side of the landmark links. It reads
 * LandmarkExhibitorLinks and takes the link column name from the exhibitor DAO's key column.
 * Unlike LandmarkEventDAO, the constructor takes the ExhibitorDAO before the database manager and
 * reorders the two for the base class.
 */
package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Links exhibitors (booths) to map landmarks through the LandmarkExhibitorLinks table
 * (landmarkId, exhibitorId).
 */
public class LandmarkExhibitorDAO extends LandmarkObjectBaseDAO {

	public LandmarkExhibitorDAO(QMQuickEvent qmQuickEvent, ExhibitorDAO exhibitorDAO, QMDatabaseManager databaseManager) {
		super(qmQuickEvent, databaseManager, exhibitorDAO);
	}

	@Override
	public String getLandmarkLinkTableName() {
		return "LandmarkExhibitorLinks";
	}

	@Override
	public String getLandmarkLinkColumnName() {
		return objectDAO.getObjectIdColumnName();
	}
}
