/*
 * Typed view of one track row. Each getter and setter goes through the inherited data mapper,
 * keyed by a column-name constant, and getTableName and getDbName place the row in ConferenceDB's
 * Tracks table. TrackDAOCore uses the same constants: Publish and qmActive filter the track
 * listing, while SortOrder and Title order it.
 */
package com.dralatix.conference.tracks.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Tracks table in ConferenceDB; a track groups the sessions of the Events list.
 */
public class QMTrack extends QMObject {

	public static final String TABLE_NAME = "Tracks";

	@QMTestColumn(type = String.class)
	public static final String TrackId = "trackId";
	@QMTestColumn(type = String.class)
	public static final String Title = "title";
	/**
	 * publish is read and written as an int, and the listing query keeps only the rows where it
	 * equals "1".
	 */
	public static final String Publish = "publish";
	public static final String SortOrder = "sortOrder";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	/**
	 * All six constructors only forward to QMObject. The String variant names its id parameter
	 * _id, and the positioned-cursor variant calls its index moveTo.
	 */
	public QMTrack(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMTrack(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMTrack(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMTrack(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMTrack(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMTrack(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * trackId is the track's string id, kept apart from the long _id that one constructor accepts.
	 */
	public String getTrackId() {
		return getDataMapper().getString(TrackId);
	}

	public void setTrackId(String trackId) {
		getDataMapper().setValue(TrackId, trackId);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}

	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	public int getPublish() {
		return getDataMapper().getInt(Publish);
	}

	public void setPublish(int publish) {
		getDataMapper().setValue(Publish, publish);
	}

	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
}
