/*
 * Maps one flagged-content row onto QMObject. Every constructor forwards unchanged to the matching
 * QMObject constructor. Each column is read and written through getDataMapper() under the name
 * held in its static constant, so a constant, its getter and its setter must stay in step.
 * getTableName and getDbName tie the object to the MyFlaggedContent table of UserInfoDB. All four
 * columns are declared as strings by their QMTestColumn annotations.
 */
package com.dralatix.conference.myflaggedcontent.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the MyFlaggedContent table in UserInfoDB: an object (objectId, of the type objectType)
 * that the attendee has flagged.
 */
public class QMMyFlaggedContent extends QMObject {
	//MyFlaggedContentId
	//ObjectId
	//ObjectType
	//AttendeeId

	public static final String TABLE_NAME = "MyFlaggedContent";

	/**
	 * Returns the shared TABLE_NAME constant, so the override and the name other code uses cannot
	 * drift apart.
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	/**
	 * The constructors set no column themselves; all state comes from QMObject or from the setters
	 * below.
	 */
	public QMMyFlaggedContent(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMMyFlaggedContent(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMMyFlaggedContent(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMMyFlaggedContent(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyFlaggedContent(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyFlaggedContent(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * The getters and setters below always pass these constants, never string literals, to the
	 * data mapper, so renaming a column means changing only its constant.
	 */
	@QMTestColumn(type=String.class)
	public static final String MyFlaggedContentId = "myFlaggedContentId";

	public String getMyFlaggedContentId() {
		return getDataMapper().getString(MyFlaggedContentId);
	}

	public void setMyFlaggedContentId(String myFlaggedContentId) {
		getDataMapper().setValue(MyFlaggedContentId, myFlaggedContentId);
	}

	@QMTestColumn(type=String.class)
	public static final String ObjectId = "objectId";

	/**
	 * Reads the objectId column, the id of the flagged item, whose kind is given by objectType.
	 */
	public String getMyFlaggedContentObjectId() {
		return getDataMapper().getString(ObjectId);
	}

	public void setMyFlaggedContentObjectId(String objectId) {
		getDataMapper().setValue(ObjectId, objectId);
	}

	@QMTestColumn(type=String.class)
	public static final String ObjectType = "objectType";

	/**
	 * The objectType value is needed together with objectId to tell which kind of item the id
	 * belongs to.
	 */
	public String getObjectType() {
		return getDataMapper().getString(ObjectType);
	}

	public void setObjectType(String objectType) {
		getDataMapper().setValue(ObjectType, objectType);
	}

	@QMTestColumn(type=String.class)
	public static final String AttendeeId = "attendeeId";

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}
}
