/*
 * Maps one disclaimer row onto QMObject's data mapper by the column names in the static constants.
 * The title, body and id columns are read and written as they are, while required is kept as text
 * and turned into a boolean by getRequired. The constructors forward to QMObject for an empty row,
 * a cursor row, a cursor position, an object id, a row id or an existing mapper.
 */
package com.dralatix.conference.disclaimer.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Disclaimers table in UserInfoDB: the disclaimer fetched from the server
 * (DisclaimerNetworkHelperImpl), with its HTML body and whether accepting it is required.
 */
public class QMDisclaimer extends QMObject {
	//DisclaimerId
	//Title
	//Body
	//Required

	public static final String TABLE_NAME = "Disclaimers";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "UserInfoDB";
	}

	public QMDisclaimer(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMDisclaimer(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMDisclaimer(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMDisclaimer(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMDisclaimer(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMDisclaimer(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	@QMTestColumn(type=String.class)
	public static final String DisclaimerId = "disclaimerId";

	public String getDisclaimerId() {
		return getDataMapper().getString(DisclaimerId);
	}

	public void setDisclaimerId(String disclaimerId) {
		getDataMapper().setValue(DisclaimerId, disclaimerId);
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
	public static final String Body = "body";

	public String getBody() {
		return getDataMapper().getString(Body);
	}

	public void setBody(String body) {
		getDataMapper().setValue(Body, body);
	}

	/**
	 * Marked Boolean for QMTestColumn, yet the mapper holds the value as a string, which
	 * getRequired parses.
	 */
	@QMTestColumn(type=Boolean.class)
	public static final String Required = "required";

	/**
	 * Stored as "1" or "0"; read like qmActive, so a longer value counts only when it is "true".
	 */
	public boolean getRequired() {
		// Traced cases: null or "" gives false; "1" gives true, while "0" or any other single
		// character gives false; "true" in any letter case gives true, while "yes" or "10" gives
		// false, because parseBoolean accepts only "true", ignoring case.
		String required = getDataMapper().getString(Required);
		if (TextUtils.isEmpty(required)) {
			return false;
		} else if (required.length() == 1) {
			return "1".equals(required);
		} else {
			return Boolean.parseBoolean(required);
		}
	}

	public void setRequired(boolean required) {
		// Always writes "1" or "0", so a value stored through this setter always takes the
		// single-character branch of getRequired.
		getDataMapper().setValue(Required, required ? "1" : "0");
	}
}
