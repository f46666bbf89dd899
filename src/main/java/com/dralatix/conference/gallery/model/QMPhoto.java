/*
 * Maps one photo row to typed accessors backed by QMObject's data mapper. Each column constant is
 * the key its getter and setter pass to the mapper. Most columns are strings, while sortOrder is
 * an int and modifiedTimestamp a long. galleryId ties the photo to an album and attendeeId to the
 * person who posted it. The constructors pass their cursor, position, id or mapper straight to
 * QMObject, so this class adds only the column mapping.
 */
package com.dralatix.conference.gallery.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Photos table in ConferenceDB: one photo of a gallery, with its caption (comment),
 * uploader, moderation status and image URLs.
 */
public class QMPhoto extends QMObject {

	public static final String TABLE_NAME = "Photos";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMPhoto(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMPhoto(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMPhoto(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMPhoto(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMPhoto(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMPhoto(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * The photo identifier is kept as its own string column, apart from the _id given to the
	 * String and long constructors.
	 */
	@QMTestColumn(type=String.class)
	public static final String PhotoId = "photoId";

	public String getPhotoId() {
		return getDataMapper().getString(PhotoId);
	}

	public void setPhotoId(String photoId) {
		getDataMapper().setValue(PhotoId, photoId);
	}

	/**
	 * Same column name as QMGallery.GalleryId, which lets a photo be matched to its album row by
	 * this value.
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
	public static final String AttendeeId = "attendeeId";

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	/**
	 * The photo's caption text lives under the column name comment.
	 */
	@QMTestColumn(type=String.class)
	public static final String Comment = "comment";

	public String getComment() {
		return getDataMapper().getString(Comment);
	}

	public void setComment(String comment) {
		getDataMapper().setValue(Comment, comment);
	}

	/**
	 * Status is an unchecked string; nothing here limits which values it may hold.
	 */
	@QMTestColumn(type=String.class)
	public static final String Status = "status";

	public String getStatus() {
		return getDataMapper().getString(Status);
	}

	public void setStatus(String status) {
		getDataMapper().setValue(Status, status);
	}

	/**
	 * The small, medium and large image URLs are three separate columns, each read and written on
	 * its own.
	 */
	@QMTestColumn(type=String.class)
	public static final String SmallImageUrl = "smallImageUrl";

	public String getSmallImageUrl() {
		return getDataMapper().getString(SmallImageUrl);
	}

	public void setSmallImageUrl(String smallImageUrl) {
		getDataMapper().setValue(SmallImageUrl, smallImageUrl);
	}

	@QMTestColumn(type=String.class)
	public static final String MediumImageUrl = "mediumImageUrl";

	public String getMediumImageUrl() {
		return getDataMapper().getString(MediumImageUrl);
	}

	public void setMediumImageUrl(String mediumImageUrl) {
		getDataMapper().setValue(MediumImageUrl, mediumImageUrl);
	}

	@QMTestColumn(type=String.class)
	public static final String LargeImageUrl = "largeImageUrl";

	public String getLargeImageUrl() {
		return getDataMapper().getString(LargeImageUrl);
	}

	public void setLargeImageUrl(String largeImageUrl) {
		getDataMapper().setValue(LargeImageUrl, largeImageUrl);
	}

	/**
	 * created is held as a string, unlike the modification time, which is stored as a long.
	 */
	@QMTestColumn(type=String.class)
	public static final String Created = "created";

	public String getCreated() {
		return getDataMapper().getString(Created);
	}

	public void setCreated(String created) {
		getDataMapper().setValue(Created, created);
	}

	@QMTestColumn(type=Integer.class)
	public static final String SortOrder = "sortOrder";

	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}

	/**
	 * The constant is named ModifiedTimestamp, but its accessors are getModified and setModified.
	 */
	@QMTestColumn(type=Long.class)
	public static final String ModifiedTimestamp = "modifiedTimestamp";

	/**
	 * Last modification time in seconds; the activity feed orders and dates photos by it.
	 */
	public long getModified() {
		return getDataMapper().getLong(ModifiedTimestamp);
	}

	/**
	 * The long is stored as given, and no unit conversion happens on write or read.
	 */
	public void setModified(long modifiedTimestamp) {
		getDataMapper().setValue(ModifiedTimestamp, modifiedTimestamp);
	}
}
