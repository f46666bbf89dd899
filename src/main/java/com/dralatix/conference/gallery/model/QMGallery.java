/*
 * Maps one album row to typed accessors. Each static string constant names a column, and its
 * getter and setter pass that same string to the data mapper from QMObject. The string must
 * therefore match the stored column name. Every constructor hands its cursor, cursor position,
 * string or long id, or existing mapper unchanged to QMObject, which decides how the row's values
 * are obtained.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Gallerys table in ConferenceDB (a photo album); each getter and setter reads or
 * writes one column through the data mapper.
 */
public class QMGallery extends QMObject {

	public static final String TABLE_NAME = "Gallerys";

	/**
	 * These two overrides give the table and database for this row type; the table name is also
	 * public as TABLE_NAME.
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMGallery(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMGallery(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	/**
	 * moveTo goes to the base constructor together with the cursor, unchanged.
	 */
	public QMGallery(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMGallery(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMGallery(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMGallery(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * Column constants double as mapper keys, so editing one of these strings changes which column
	 * every accessor reads and writes.
	 */
	@QMTestColumn(type=String.class)
	public static final String GalleryId = "galleryId";

	public String getGalleryId() {
		return getDataMapper().getString(GalleryId);
	}

	public void setGalleryId(String galleryId) {
		getDataMapper().setValue(GalleryId, galleryId);
	}

	@QMTestColumn(type=String.class)
	public static final String Title = "title";

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	@QMTestColumn(type=String.class)
	public static final String Description = "description";

	public String getDescription() {
		return getDataMapper().getString(Description);
	}

	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	@QMTestColumn(type=String.class)
	public static final String SmallImageUrl = "smallImageUrl";

	public String getSmallImageUrl() {
		return getDataMapper().getString(SmallImageUrl);
	}

	public void setSmallImageUrl(String smallImageUrl) {
		getDataMapper().setValue(SmallImageUrl, smallImageUrl);
	}

	/**
	 * The annotation records a default string of "true", while setPublish writes "1" or "0".
	 */
	@QMTestColumn(defaultStringValue = "true", type = Boolean.class)
	public static final String Publish = "publish";

	public boolean getPublish() {
		return getDataMapper().getBoolean(Publish);
	}

	/**
	 * The boolean is turned into "1" or "0" before it reaches the mapper, and getPublish reads it
	 * back through the mapper's getBoolean.
	 */
	public void setPublish(boolean publish) {
		getDataMapper().setValue(Publish, (publish ? "1" : "0"));
	}

	/**
	 * Integer column read with getInt and written with the int as given.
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
