/*
 * Gives LandmarkObjectBaseDAO the session side of the landmark links. The link table is
 * LandmarkEventLinks, and its object column is whatever key column the DAO passed as eventDAO
 * reports. The link table's column and the event table's key must therefore keep the same name.
 */
package com.dralatix.conference.interactivemaps.dao;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Links sessions to map landmarks through the LandmarkEventLinks table (landmarkId, eventId).
 */
public class LandmarkEventDAO extends LandmarkObjectBaseDAO {

	public LandmarkEventDAO(QMQuickEvent qmQuickEvent, QMDatabaseManager databaseManager, EventDAO eventDAO) {
		super(qmQuickEvent, databaseManager, eventDAO);
	}

	@Override
	public String getLandmarkLinkTableName() {
		return "LandmarkEventLinks";
	}

	@Override
	public String getLandmarkLinkColumnName() {
		return objectDAO.getObjectIdColumnName();
	}
}
