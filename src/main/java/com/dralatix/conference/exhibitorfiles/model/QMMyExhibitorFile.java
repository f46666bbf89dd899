/*
 * Maps one unlocked-file record onto the generic QMObject. The table and database names tell the
 * base class where the row lives. The constructors hand a cursor, row position, id or data mapper
 * straight to the base class. Each getter and setter then reads or writes one string column in the
 * base class's data mapper, using the matching static key.
 */
package com.dralatix.conference.exhibitorfiles.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the MyExhibitorFiles table in UserInfoDB: an exhibitor document that the attendee has
 * unlocked (scanned), by pin locally or as reported by the server.
 */
public class QMMyExhibitorFile extends QMObject {
	//MyExhibitorFileId
	//DocumentId
	//AttendeeId
	//ExhibitorId

	public static final String TABLE_NAME = "MyExhibitorFiles";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		// Unlike QMExhibitor, which lives in ConferenceDB, these rows are kept in the user
		// database.
		return "UserInfoDB";
	}

	/**
	 * Every constructor only passes its arguments on to QMObject, so filling the mapper from a
	 * cursor, row position or id follows the base class's rules.
	 */
	public QMMyExhibitorFile(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMMyExhibitorFile(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMMyExhibitorFile(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMMyExhibitorFile(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyExhibitorFile(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMMyExhibitorFile(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	@QMTestColumn(type=String.class)
	public static final String MyExhibitorFileId = "myExhibitorFileId";

	public String getMyExhibitorFileId() {
		return getDataMapper().getString(MyExhibitorFileId);
	}

	public void setMyExhibitorFileId(String myExhibitorFileId) {
		getDataMapper().setValue(MyExhibitorFileId, myExhibitorFileId);
	}

	@QMTestColumn(type=String.class)
	public static final String DocumentId = "documentId";

	public String getDocumentId() {
		return getDataMapper().getString(DocumentId);
	}

	public void setDocumentId(String documentId) {
		getDataMapper().setValue(DocumentId, documentId);
	}

	@QMTestColumn(type=String.class)
	public static final String AttendeeId = "attendeeId";

	public String getAttendeeId() {
		return getDataMapper().getString(AttendeeId);
	}

	public void setAttendeeId(String attendeeId) {
		getDataMapper().setValue(AttendeeId, attendeeId);
	}

	@QMTestColumn(type=String.class)
	public static final String ExhibitorId = "exhibitorId";

	public String getExhibitorId() {
		return getDataMapper().getString(ExhibitorId);
	}

	public void setExhibitorId(String exhibitorId) {
		getDataMapper().setValue(ExhibitorId, exhibitorId);
	}
}
