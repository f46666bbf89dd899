/*
 * Maps one sponsor record to typed getters and setters. Each column name is a constant, and every
 * accessor reads or writes that key through the object's data mapper. The constructors mirror the
 * DAO's factories and all pass straight through to QMObject.
 */
package com.dralatix.conference.sponsors.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Sponsors table in ConferenceDB: a sponsor's company name and logo.
 */
public class QMSponsor extends QMObject {
	//SponsorId
	//Company
	//ImageUrl
	//SortOrder

	public static final String TABLE_NAME = "Sponsors";

	/**
	 * The table and database names match the ones used by the DAO's listing query.
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMSponsor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMSponsor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMSponsor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMSponsor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMSponsor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMSponsor(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	@QMTestColumn(type=String.class)
	public static final String SponsorId = "sponsorId";

	/**
	 * Reads by the column key string, e.g. "sponsorId", not by the constant's name.
	 */
	public String getSponsorId() {
		return getDataMapper().getString(SponsorId);
	}

	public void setSponsorId(String sponsorId) {
		getDataMapper().setValue(SponsorId, sponsorId);
	}

	@QMTestColumn(type=String.class)
	public static final String Company = "company";

	public String getCompany() {
		return getDataMapper().getString(Company);
	}

	public void setCompany(String company) {
		getDataMapper().setValue(Company, company);
	}

	@QMTestColumn(type=String.class)
	public static final String ImageUrl = "imageUrl";

	public String getImageUrl() {
		return getDataMapper().getString(ImageUrl);
	}

	public void setImageUrl(String imageUrl) {
		getDataMapper().setValue(ImageUrl, imageUrl);
	}

	@QMTestColumn(type=Integer.class)
	public static final String SortOrder = "sortOrder";

	/**
	 * The only int column; it is also the first sort key in the listing query.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
}
