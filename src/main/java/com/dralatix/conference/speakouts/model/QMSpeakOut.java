/*
 * Active-record style row for one speakout, stored in the SpeakOuts table of UserInfoDB. Every
 * getter and setter reads or writes one named column through the data mapper inherited from
 * QMObject, so the column-name constants are the only link between these accessors and the stored
 * row. The constructors only choose how QMObject loads that row.
 */
package com.dralatix.conference.speakouts.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSpeakOut extends QMObject {

    /**
     * Logical database and table names that QMObject uses to locate the row; getDbName and
     * getTableName return them.
     */
    public static final String DATABASE_NAME = "UserInfoDB";

    public static final String TABLE_NAME = "SpeakOuts";
	public static final String SEARCH_TABLE_NAME = "SearchSpeakOuts";

	/**
	 * Column keys into the data mapper. Renaming one changes which stored column the matching
	 * accessor touches, so each key must match the stored schema.
	 */
	public static final String SpeakoutId = "speakOutId";
	public static final String SpeakOutTopicId = "speakoutTopicId";
	public static final String AttendeeId = "attendeeId";
	public static final String Content = "content";
	public static final String SentTime = "sentTime";
	public static final String ModifiedTimestamp = "modifiedTimestamp";
	public static final String SpeakOutTopic= "speakOutTopic";
	public static final String SortOrder = "sortOrder";
	public static final String QmActive = "qmActive";
    public static final String Status = "status";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return DATABASE_NAME;
	}

	/**
	 * Each constructor forwards unchanged to QMObject. The forms are an empty object, a cursor, a
	 * cursor at a given row index, a string object id, a numeric id, or an existing data mapper.
	 */
	public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager db) {
		super(dbContext, db);
	}

	public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager db, Cursor cursor) {
		super(dbContext, db, cursor);
	}

	public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager db, Cursor cursor, int row) {
		super(dbContext, db, cursor, row);
	}

	public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager db, String obid) {
		super(dbContext, db, obid);
	}

	public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager db, long id) {
		super(dbContext, db, id);
	}

	public QMSpeakOut(QMDBContext dbContext, QMDatabaseManager db, QMDatabaseDataMapper dataMapper) {
		super(dbContext, db, dataMapper);
	}

	public String getSpeakoutId() {
		return getDataMapper().getString(SpeakoutId);
	}
	public void setSpeakoutId(String speakOutId) {
		getDataMapper().setValue(SpeakoutId, speakOutId);
	}

	public String getSpeakOutTopicId() {
		return getDataMapper().getString(SpeakOutTopicId);
	}
	public void setSpeakOutTopicId(String speakoutTopicId) {
		getDataMapper().setValue(SpeakOutTopicId, speakoutTopicId);
	}

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}
	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	public String getContent() {
		return getDataMapper().getString(Content);
	}
	public void setContent(String content) {
		getDataMapper().setValue(Content, content);
	}

	/**
	 * The time columns are set from String values but read through getLong, so callers pass the
	 * time as text and get it back as a number.
	 */
	public long getSentTime() {
		return getDataMapper().getLong(SentTime);
	}
	public void setSentTime(String sentTime) {
		getDataMapper().setValue(SentTime, sentTime);
	}

	public long getModifiedTimestamp() {
		return getDataMapper().getLong(ModifiedTimestamp);
	}

	public void setModifiedTimestamp(String modifiedTimestamp) {
		getDataMapper().setValue(ModifiedTimestamp, modifiedTimestamp);
	}

	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}
	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}

	public int getQmActive() {
		return getDataMapper().getInt(QmActive);
	}
	public void setQmActive(int qmActive) {
		getDataMapper().setValue(QmActive, qmActive);
	}

    public String getStatus() {
        return getDataMapper().getString(Status);
    }

    public void setStatus(String status) {
        getDataMapper().setValue(Status, status);
    }

}
