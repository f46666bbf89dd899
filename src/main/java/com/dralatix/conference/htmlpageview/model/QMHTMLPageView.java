/*
 * Models one HTML page record from the HtmlPageView table in ConferenceDB. Its constructors take a
 * string id, a row id, a cursor with an optional position, or a data mapper, and they pass each of
 * these unchanged to QMObject. The two getters read named columns back through the inherited data
 * mapper.
 */
package com.dralatix.conference.htmlpageview.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMHTMLPageView extends QMObject {

	public static final String DATABASE_NAME = "ConferenceDB";
	public static final String TABLE_NAME = "HtmlPageView";	

	/**
	 * getTableName and getDbName report the same constants the DAO queries with, which keeps the
	 * model and the queries pointed at one table.
	 */
	@Override
	public String getTableName(){
		return TABLE_NAME;
	}
	
	@Override
	public String getDbName() {
		return DATABASE_NAME;
	}

	/**
	 * These are the column keys read through the data mapper, so renaming a column in the table
	 * means changing these keys as well.
	 */
	private static final String HtmlPageViewId = "htmlPageViewId";
	private static final String Html = "html";

	/**
	 * Constructors
	 */
	public QMHTMLPageView(){
	}
	public QMHTMLPageView(QMDBContext dbContext, QMDatabaseManager databaseManager){
		super(dbContext, databaseManager);
	}
	public QMHTMLPageView(QMDBContext dbContext, QMDatabaseManager databaseManager, String id){
		super(dbContext, databaseManager, id);
	}
	public QMHTMLPageView(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor){
		super(dbContext, databaseManager, cursor);
	}
	public QMHTMLPageView(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int cursorPosition){
		super(dbContext, databaseManager, cursor, cursorPosition);
	}
	public QMHTMLPageView(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id){
		super(dbContext, databaseManager, _id);
	}
	public QMHTMLPageView(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper){
		super(dbContext, databaseManager, dataMapper);
	}

	/**
	 * Getters
	 */
	public String getHtmlPageViewId(){
		return getDataMapper().getString(HtmlPageViewId);
	}
	public String getHtml(){
		return getDataMapper().getString(Html);
	}
}
