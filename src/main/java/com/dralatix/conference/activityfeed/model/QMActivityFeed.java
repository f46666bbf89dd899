/*
 * Maps one ActivityFeed row to typed accessors: every getter and setter reads or writes a value in
 * the inherited data mapper under one of the column-key constants, so the constants and the table
 * columns must stay in step. The constructors only forward to QMObject, which chooses how the row
 * is loaded: empty, from a cursor, at a given cursor row, by object id string, by numeric id or
 * from an existing mapper.
 */
package com.dralatix.conference.activityfeed.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * Row of the ActivityFeed table in ConferenceDB: links an entity (table name and object id) into
 * the activity feed.
 */
public class QMActivityFeed extends QMObject {

	public static final String TABLE_NAME = "ActivityFeed";

	/**
	 * Column keys for the data mapper; they must match the column names in the table.
	 */
	public static final String ActivityFeedId = "activityFeedId";
	public static final String EntityTableName = "entityTableName";
	public static final String EntityId = "entityId";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMActivityFeed(QMDBContext dbContext, QMDatabaseManager db) {
		super(dbContext, db);
	}

	public QMActivityFeed(QMDBContext dbContext, QMDatabaseManager db, Cursor cursor) {
		super(dbContext, db, cursor);
	}

	/**
	 * The int selects the cursor row to read, passed unchanged to QMObject.
	 */
	public QMActivityFeed(QMDBContext dbContext, QMDatabaseManager db, Cursor cursor, int row) {
		super(dbContext, db, cursor, row);
	}

	public QMActivityFeed(QMDBContext dbContext, QMDatabaseManager db, String obid) {
		super(dbContext, db, obid);
	}

	public QMActivityFeed(QMDBContext dbContext, QMDatabaseManager db, long id) {
		super(dbContext, db, id);
	}

	public QMActivityFeed(QMDBContext dbContext, QMDatabaseManager db, QMDatabaseDataMapper dataMapper) {
		super(dbContext, db, dataMapper);
	}

	public String getActivityFeedId() {
		// The feed row's own id is separate from the linked entity, which is addressed only by the
		// pair of entity table name and entity id.
		return getDataMapper().getString(ActivityFeedId);
	}

	public void setActivityFeedId(String activityFeedId) {
		getDataMapper().setValue(ActivityFeedId, activityFeedId);
	}

	public String getEntityTableName() {
		return getDataMapper().getString(EntityTableName);
	}

	public void setEntityTableName(String entityTableName) {
		getDataMapper().setValue(EntityTableName, entityTableName);
	}

	public String getEntityId() {
		return getDataMapper().getString(EntityId);
	}

	public void setEntityId(String entityId) {
		getDataMapper().setValue(EntityId, entityId);
	}
}
