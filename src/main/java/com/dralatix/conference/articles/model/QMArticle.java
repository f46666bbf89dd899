/*
 * Typed view of one Articles row: each column key constant is tagged with QMTestColumn for its
 * Java type, and each getter and setter reads or writes the inherited data mapper under that key.
 * Constructors only forward to QMObject, which loads the row empty, from a cursor, at a cursor
 * position, by id or from a given mapper. ArticleDAOCore sorts by SortOrder, PubDate and Title, so
 * those three keys must stay equal to the column names.
 */
package com.dralatix.conference.articles.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the Articles table in ConferenceDB: a news article with its author (creator), its
 * publication date (yyyy-MM-dd HH:mm:ss, zeroed when unknown) and the link that the detail's
 * "view document" button opens.
 */
public class QMArticle extends QMObject {
	//ArticleId
	//Title
	//Creator
	//PubDate
	//Link
	//SortOrder

	public static final String TABLE_NAME = "Articles";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMArticle(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMArticle(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	/**
	 * moveTo is the cursor position the values are read from.
	 */
	public QMArticle(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMArticle(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMArticle(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMArticle(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	@QMTestColumn(type=String.class)
	public static final String ArticleId = "articleId";

	public String getArticleId() {
		return getDataMapper().getString(ArticleId);
	}

	public void setArticleId(String articleId) {
		getDataMapper().setValue(ArticleId, articleId);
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
	public static final String Creator = "creator";

	public String getCreator() {
		return getDataMapper().getString(Creator);
	}

	public void setCreator(String creator) {
		getDataMapper().setValue(Creator, creator);
	}

	@QMTestColumn(type=String.class)
	public static final String PubDate = "pubDate";

	/**
	 * Returned as the stored text, not parsed; because the format is fixed-width and runs from
	 * year to second, string order equals time order, which the listing's descending sort relies
	 * on.
	 */
	public String getPubDate() {
		return getDataMapper().getString(PubDate);
	}

	public void setPubDate(String pubDate) {
		getDataMapper().setValue(PubDate, pubDate);
	}

	@QMTestColumn(type=String.class)
	public static final String Link = "link";

	public String getLink() {
		return getDataMapper().getString(Link);
	}

	public void setLink(String link) {
		getDataMapper().setValue(Link, link);
	}

	/**
	 * Integer-typed, so getSortOrder uses getInt; it is the first listing sort key, ahead of the
	 * date.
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
