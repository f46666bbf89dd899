/*
 * Typed view of one AnnouncementTargetings row: each column key constant carries a QMTestColumn
 * annotation giving its Java type, and the matching getter and setter read or write the inherited
 * data mapper under that key. Constructors forward to QMObject, which loads the row empty, from a
 * cursor, at a cursor position, by id or from an existing mapper. An announcement's rules are read
 * together and combined in sortOrder, so field, condition, value and operation only make sense
 * within that sequence.
 */
package com.dralatix.conference.announcementtargetings.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the AnnouncementTargetings table in ConferenceDB: one rule of a targeted announcement.
 * The attendee column named by field is compared with value by condition ("equal", "contain",
 * empty for equal); operation ("AND"/"OR") joins the rule to the rules before it.
 */
public class QMAnnouncementTargeting extends QMObject {
	//AnnouncementTargetingId
	//AnnouncementId
	//Field
	//Condition
	//Value
	//Operation
	//SortOrder

	public static final String TABLE_NAME = "AnnouncementTargetings";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMAnnouncementTargeting(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMAnnouncementTargeting(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	/**
	 * moveTo is the cursor row position the values are read from.
	 */
	public QMAnnouncementTargeting(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	/**
	 * The string id is the object id, the form AnnouncementTargetingsDAOImpl.init(String) passes
	 * in.
	 */
	public QMAnnouncementTargeting(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMAnnouncementTargeting(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMAnnouncementTargeting(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * Identifies the rule itself; AnnouncementId is what groups a rule with its announcement's
	 * other rules.
	 */
	@QMTestColumn(type=String.class)
	public static final String AnnouncementTargetingId = "announcementTargetingId";

	public String getAnnouncementTargetingId() {
		return getDataMapper().getString(AnnouncementTargetingId);
	}

	public void setAnnouncementTargetingId(String announcementTargetingId) {
		getDataMapper().setValue(AnnouncementTargetingId, announcementTargetingId);
	}

	@QMTestColumn(type=String.class)
	public static final String AnnouncementId = "announcementId";

	public String getAnnouncementId() {
		return getDataMapper().getString(AnnouncementId);
	}

	public void setAnnouncementId(String announcementId) {
		getDataMapper().setValue(AnnouncementId, announcementId);
	}

	/**
	 * Holds the name of an attendee column, not an attendee value; the rule compares that column's
	 * value with Value.
	 */
	@QMTestColumn(type=String.class)
	public static final String Field = "field";

	public String getField() {
		return getDataMapper().getString(Field);
	}

	public void setField(String field) {
		getDataMapper().setValue(Field, field);
	}

	@QMTestColumn(type=String.class)
	public static final String Condition = "condition";

	public String getCondition() {
		return getDataMapper().getString(Condition);
	}

	public void setCondition(String condition) {
		getDataMapper().setValue(Condition, condition);
	}

	@QMTestColumn(type=String.class)
	public static final String Value = "value";

	public String getValue() {
		return getDataMapper().getString(Value);
	}

	public void setValue(String value) {
		getDataMapper().setValue(Value, value);
	}

	/**
	 * The first rule's operation has nothing before it to join, because that rule sets the
	 * starting result.
	 */
	@QMTestColumn(type=String.class)
	public static final String Operation = "operation";

	public String getOperation() {
		return getDataMapper().getString(Operation);
	}

	public void setOperation(String operation) {
		getDataMapper().setValue(Operation, operation);
	}

	/**
	 * Typed Integer, unlike the other columns, so getSortOrder reads it through getInt.
	 */
	@QMTestColumn(type=Integer.class)
	public static final String SortOrder = "sortOrder";

	/**
	 * Ordering key of getItemsForAnnouncement and second key of the listing query.
	 */
	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
}
