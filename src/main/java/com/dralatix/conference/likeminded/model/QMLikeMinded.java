/*
 * Maps one row of the LikeMinded table in ConferenceDB onto typed accessors. Every getter and
 * setter reads or writes the data mapper that the QMObject base class holds, with a column-name
 * constant as the key, so a column renamed in the table must also be renamed in its constant. The
 * constructors only pass their arguments on to QMObject: an empty object, a cursor row, a cursor
 * with a position, an id given as a string or a long, or an existing data mapper.
 */
package com.dralatix.conference.likeminded.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the LikeMinded table in ConferenceDB: one set of interests the user picks from.
 */
public class QMLikeMinded extends QMObject {

	/**
	 * The table and database (ConferenceDB, from getDbName) that the object's row belongs to.
	 */
	public static final String TABLE_NAME = "LikeMinded";

	@QMTestColumn(type = String.class)
	public static final String LikeMindedId = "likeMindedId";
	@QMTestColumn(type = String.class)
	public static final String Name = "name";
	@QMTestColumn(type = String.class)
	public static final String Description = "description";
	/**
	 * SortOrder is the only column here without a QMTestColumn annotation, and the only one read
	 * and written as an int rather than a string.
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

	public QMLikeMinded(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMLikeMinded(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	/**
	 * moveTo is passed on unchanged to the base class, which takes the row from the cursor.
	 */
	public QMLikeMinded(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMLikeMinded(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMLikeMinded(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMLikeMinded(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	public String getLikeMindedId() {
		return getDataMapper().getString(LikeMindedId);
	}

	public void setLikeMindedId(String likeMindedId) {
		getDataMapper().setValue(LikeMindedId, likeMindedId);
	}

	public String getName() {
		return getDataMapper().getString(Name);
	}

	public void setName(String name) {
		getDataMapper().setValue(Name, name);
	}

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	/**
	 * This is the one numeric accessor pair, using getInt and an int setValue, while every other
	 * column of this model goes through strings.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
}
