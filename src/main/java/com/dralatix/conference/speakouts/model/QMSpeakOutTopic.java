/*
 * Active-record style row for one speakout topic, stored in the SpeakoutTopics table of
 * ConferenceDB rather than the UserInfoDB that holds the speakouts themselves. The accessors read
 * and write columns through the data mapper inherited from QMObject, keyed by the string
 * constants. The constructors only choose how QMObject loads the row.
 */
package com.dralatix.conference.speakouts.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSpeakOutTopic extends QMObject {

	public static final String DATABASE_NAME = "ConferenceDB";
	public static final String TABLE_NAME = "SpeakoutTopics";

	/**
	 * SpeakoutTopicId holds the same column name as QMSpeakOut.SpeakOutTopicId, the key that ties
	 * a speakout row to its topic.
	 */
	public static final String SpeakoutTopicId = "speakoutTopicId";
	public static final String Title = "title";
	public static final String Description = "description";
    public static final String Publish = "publish";

	public static final String SortOrder = "sortOrder";

		public static final String GENERAL_POSTS = "Generalposts";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return DATABASE_NAME;
	}

	/**
	 * The constructors forward to QMObject unchanged, just as they do in QMSpeakOut.
	 */
	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager db) {
		super(dbContext, db);
	}

	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager db, Cursor cursor) {
		super(dbContext, db, cursor);
	}

	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager db, Cursor cursor, int row) {
		super(dbContext, db, cursor, row);
	}

	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager db, String obid) {
		super(dbContext, db, obid);
	}

	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager db, long id) {
		super(dbContext, db, id);
	}

	public QMSpeakOutTopic(QMDBContext dbContext, QMDatabaseManager db, QMDatabaseDataMapper dataMapper) {
		super(dbContext, db, dataMapper);
	}

	public String getSpeakoutTopicId() {
		return getDataMapper().getString(SpeakoutTopicId);
	}
	public void setSpeakoutTopicId(String speakoutTopicId) {
		getDataMapper().setValue(SpeakoutTopicId, speakoutTopicId);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}
	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}

	public String getDescription() {
		return getDataMapper().getString(Description);
	}
	public void setDescription(String description) {
		getDataMapper().setValue(Description, description);
	}

	/**
	 * qmActive is keyed here by a literal rather than a constant. It names the same column as
	 * QMSpeakOut.QmActive, so both classes read the flag under one name.
	 */
	public int getQmActive() {
		return getDataMapper().getInt("qmActive");
	}
	public void setQmActive(int qmActive) {
		getDataMapper().setValue("qmActive", qmActive);
	}

}
