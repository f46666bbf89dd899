/*
 * Maps one Interests row of ConferenceDB to typed accessors. Column names are public constants,
 * and the getters and setters read or write those keys through the QMObject data mapper. The
 * constructors only forward to QMObject, one per way of loading the row: nothing, a cursor, a
 * cursor position, a string id, a row id or an existing mapper.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Interests table in ConferenceDB: one interest; LikeMindedInterests links it to its sets.
 */
public class QMInterest extends QMObject {

	public static final String TABLE_NAME = "Interests";

	@QMTestColumn(type = String.class)
	public static final String InterestId = "interestId";
	@QMTestColumn(type = String.class)
	public static final String Name = "name";
	/**
	 * SortOrder has no QMTestColumn annotation, unlike the two string columns, and its accessors
	 * handle it as an int.
	 */
	public static final String SortOrder = "sortOrder";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMInterest(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * getInterestsId and setInterestsId read and write the column held in the InterestId constant.
	 */
	public String getInterestsId() {
		return getDataMapper().getString(InterestId);
	}

	public void setInterestsId(String interestId) {
		getDataMapper().setValue(InterestId, interestId);
	}

	public String getName() {
		return getDataMapper().getString(Name);
	}

	public void setName(String name) {
		getDataMapper().setValue(Name, name);
	}

	/**
	 * The sort position is only stored and returned here; ordering by it is left to whatever query
	 * loads the rows.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
}
