/*
 * Maps one banner ad row onto QMObject's data mapper. Each getter and setter reads or writes the
 * column whose name is in the matching static constant, so the constant, not the method name,
 * decides which column is used. getTableName and getDbName together tell QMObject where the row
 * lives. The six constructors only forward to QMObject, for an empty row, a cursor row, a cursor
 * at a position, a string object id, a numeric row id or an existing mapper.
 */
package com.dralatix.conference.bannerads.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

/**
 * Row of the BannerAds table in ConferenceDB: the image of one ad, the link it opens and how many
 * seconds it stays on screen.
 */
public class QMBannerAd extends QMObject {

	public static final String TABLE_NAME = "BannerAds";

	/**
	 * Only the three string columns carry a QMTestColumn marker with their type; RotateInterval
	 * and SortOrder below have none.
	 */
	@QMTestColumn(type = String.class)
	public static final String BannerAdId = "bannerAdId";
	@QMTestColumn(type = String.class)
	public static final String ImageUrl = "imageUrl";
	@QMTestColumn(type = String.class)
	public static final String Link = "link";
	/**
	 * Read and written as int by the accessors below, unlike the string columns above.
	 */
	public static final String RotateInterval = "rotateInterval";
	public static final String SortOrder = "sortOrder";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	public QMBannerAd(QMDBContext qmDbContext, QMDatabaseManager QMDbManager) {
		super(qmDbContext, QMDbManager);
	}

	public QMBannerAd(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor) {
		super(qmDbContext, QMDbManager, cursor);
	}

	public QMBannerAd(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, Cursor cursor, int moveTo) {
		super(qmDbContext, QMDbManager, cursor, moveTo);
	}

	public QMBannerAd(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, String _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	/**
	 * Takes a row id, while the String constructor above takes an object id; both are passed to
	 * QMObject to load the row.
	 */
	public QMBannerAd(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, long _id) {
		super(qmDbContext, QMDbManager, _id);
	}

	public QMBannerAd(QMDBContext qmDbContext, QMDatabaseManager QMDbManager, QMDatabaseDataMapper qmDataMapper) {
		super(qmDbContext, QMDbManager, qmDataMapper);
	}

	public String getBannerAdId() {
		return getDataMapper().getString(BannerAdId);
	}

	public void setBannerAdId(String bannerAdId) {
		getDataMapper().setValue(BannerAdId, bannerAdId);
	}

	public String getImageUrl() {
		return getDataMapper().getString(ImageUrl);
	}

	public void setImageUrl(String imageUrl) {
		getDataMapper().setValue(ImageUrl, imageUrl);
	}

	public String getLink() {
		return getDataMapper().getString(Link);
	}

	public void setLink(String link) {
		getDataMapper().setValue(Link, link);
	}

	/**
	 * Seconds the ad stays on screen before the next one.
	 */
	public int getRotateInterval() {
		return getDataMapper().getInt(RotateInterval);
	}

	public void setRotateInterval(int rotateInterval) {
		getDataMapper().setValue(RotateInterval, rotateInterval);
	}

	public int getSortOrder() {
		return getDataMapper().getInt(SortOrder);
	}

	public void setSortOrder(int sortOrder) {
		getDataMapper().setValue(SortOrder, sortOrder);
	}
}
