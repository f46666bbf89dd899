/*
 * Maps one category row onto QMObject's data mapper. Each accessor reads or writes the column
 * whose name is in the constant declared just above it, so the constant, not the method name,
 * decides the column. The six constructors only forward to QMObject, for an empty row, a cursor
 * row, a cursor at a position, a string object id, a numeric row id or an existing mapper.
 */
package com.dralatix.conference.categories.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Categorys table in ConferenceDB: a category of one entity kind (entityName holds the
 * entity's table name), linked to its entities through CategoryEntityLinks.
 */
public class QMCategoryObject extends QMObject {
	//CategoryId
	//EntityName
	//Title
	//SortOrder

	public static final String TABLE_NAME = "Categorys";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMCategoryObject(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMCategoryObject(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMCategoryObject(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMCategoryObject(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	/**
	 * The long form takes a row id and the String form an object id; both are handed to QMObject
	 * to load the row.
	 */
	public QMCategoryObject(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMCategoryObject(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	@QMTestColumn(type=String.class)
	public static final String CategoryId = "categoryId";

	public String getCategoryId() {
		return getDataMapper().getString(CategoryId);
	}

	public void setCategoryId(String categoryId) {
		getDataMapper().setValue(CategoryId, categoryId);
	}

	/**
	 * Holds an entity's table name, for example "Documents", the value
	 * DocumentDAO.getObjectTypeName returns.
	 */
	@QMTestColumn(type=String.class)
	public static final String EntityName = "entityName";

	public String getEntityName() {
		return getDataMapper().getString(EntityName);
	}

	public void setEntityName(String entityName) {
		getDataMapper().setValue(EntityName, entityName);
	}

	@QMTestColumn(type=String.class)
	public static final String Title = "title";

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	/**
	 * The only column here marked Integer; it is read and written as an int, while the other three
	 * are strings.
	 */
	@QMTestColumn(type=Integer.class)
	public static final String SortOrder = "sortOrder";

	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
}
