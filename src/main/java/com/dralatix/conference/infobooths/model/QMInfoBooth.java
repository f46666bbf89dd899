/*
 * Maps one InfoBooths row to typed getters and setters. Each column name is a public constant, and
 * every accessor reads or writes that key through the data mapper inherited from QMObject.
 * InfoBoothDAOImpl uses the same constants as column names in its listing query. The six
 * constructors only pass their arguments on to QMObject. They differ only in where the row comes
 * from: nothing, a cursor, a cursor position, a string id, a row id or an existing mapper.
 */
package com.dralatix.conference.infobooths.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the InfoBooths table in ConferenceDB: an info booth whose detail loads infoBoothUrl, or
 * shows the HTML in content when it has no URL.
 */
public class QMInfoBooth extends QMObject {
	//InfoBoothId
	//Title
	//Content
	//InfoBoothUrl
	//Publish
	//SortOrder

	public static final String TABLE_NAME = "InfoBooths";

	/**
	 * Every constructor loads and saves against the table and database named by these overrides;
	 * the constructors never take them as arguments.
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMInfoBooth(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMInfoBooth(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMInfoBooth(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMInfoBooth(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMInfoBooth(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMInfoBooth(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	/**
	 * The annotation records each column's Java type. The four text columns are marked String, and
	 * Publish and SortOrder are marked Integer to match their int accessors.
	 */
	@QMTestColumn(type=String.class)
	public static final String InfoBoothId = "infoBoothId";

	public String getInfoBoothId() {
		return getDataMapper().getString(InfoBoothId);
	}

	public void setInfoBoothId(String infoBoothId) {
		getDataMapper().setValue(InfoBoothId, infoBoothId);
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
	public static final String Content = "content";

	public String getContent() {
		return getDataMapper().getString(Content);
	}

	public void setContent(String content) {
		getDataMapper().setValue(Content, content);
	}

	@QMTestColumn(type=String.class)
	public static final String InfoBoothUrl = "infoBoothUrl";

	public String getInfoBoothUrl() {
		return getDataMapper().getString(InfoBoothUrl);
	}

	public void setInfoBoothUrl(String infoBoothUrl) {
		getDataMapper().setValue(InfoBoothUrl, infoBoothUrl);
	}

	/**
	 * InfoBoothDAOImpl lists a booth only when this column equals 1, so setting 0 or any other
	 * value removes the booth from the listing.
	 */
	@QMTestColumn(type=Integer.class)
	public static final String Publish = "publish";

	public int getPublish() {
		return getDataMapper().getInt(Publish);
	}

	public void setPublish(int publish) {
		getDataMapper().setValue(Publish, publish);
	}

	/**
	 * The listing sorts by this value first and falls back to Title only among booths that share a
	 * value.
	 */
	@QMTestColumn(type=Integer.class)
	public static final String SortOrder = "sortOrder";

	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
}
