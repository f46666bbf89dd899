/*
 * Exposes the four string columns of a favourite row through getters and setters over the
 * inherited data mapper. It also supplies the table and database names that QMObject uses to
 * locate the row. Each row links one attendee to one object by the object's id and type name. The
 * favourite DAOs rely on these rows to say whether an object is a favourite and to join favourites
 * to the object's own table.
 */
package com.dralatix.conference.myfavourites.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the MyFavorites table in UserInfoDB: an object (objectId, of the type objectType, the
 * object's table name) that the attendee keeps as a favourite, e.g. in My Documents or My
 * Exhibitors.
 */
public class QMMyFavorite extends QMObject {
	//MyFavoriteId
	//ObjectId
	//ObjectType
	//AttendeeId

	public static final String TABLE_NAME = "MyFavorites";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	public QMMyFavorite(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMMyFavorite(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	/**
	 * moveTo is the cursor row to read, like the index in QMMessage.
	 */
	public QMMyFavorite(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMMyFavorite(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyFavorite(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyFavorite(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * The favourite record's own id, separate from the id of the object it points to.
	 */
	@QMTestColumn(type=String.class)
	public static final String MyFavoriteId = "myFavoriteId";

	public String getMyFavouriteId() {
		return getDataMapper().getString(MyFavoriteId);
	}

	public void setMyFavouriteId(String myFavoriteId) {
		getDataMapper().setValue(MyFavoriteId, myFavoriteId);
	}

	/**
	 * The id of the object kept as a favourite, for example the value that My Documents joins
	 * against the "documentId" column of "Documents".
	 */
	@QMTestColumn(type=String.class)
	public static final String ObjectId = "objectId";

	public String getMyFavouriteObjectId() {
		return getDataMapper().getString(ObjectId);
	}

	public void setMyFavouriteObjectId(String objectId) {
		getDataMapper().setValue(ObjectId, objectId);
	}

	/**
	 * My Documents lists by the type name from getDocumentDAO().getObjectTypeName(), so favourites
	 * it should show must carry that same name.
	 */
	@QMTestColumn(type=String.class)
	public static final String ObjectType = "objectType";

	public String getObjectType() {
		return getDataMapper().getString(ObjectType);
	}

	public void setObjectType(String objectType) {
		getDataMapper().setValue(ObjectType, objectType);
	}

	/**
	 * The attendee who owns the favourite; My Documents lists and removes by the signed-in
	 * attendee's id.
	 */
	@QMTestColumn(type=String.class)
	public static final String AttendeeId = "attendeeId";

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}
}
