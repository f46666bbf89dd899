/*
 * Maps one row of the Videos table in ConferenceDB to typed getters and setters. The public string
 * constants are the column keys, and each accessor pair passes one of them to the data mapper that
 * QMObject supplies, so QMVideo keeps no field values of its own. The constructors choose how the
 * instance is backed: nothing, a cursor, a cursor position, an objectId, a numeric _id or an
 * existing mapper. After construction, reads and writes go straight to that mapper with no caching
 * or checks in between.
 */
package com.dralatix.conference.videos.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * Videos table will contain information of videos
 * which can be categorized and ordered.  
 */
public class QMVideo extends QMObject {

    /**
     * Returned by getTableName; the name of the table, not a column, so it is never passed to the
     * mapper.
     */
    public static final String TABLE_NAME = "Videos";

    /**
     * Column keys, one per accessor pair; the string value, not the Java name, is what the mapper
     * reads and writes, so changing a value moves that accessor to a different column.
     */
    public static final String Title = "title";

    public static final String Duration = "duration";

    public static final String ImageUrl = "imageUrl";

    /**
     * Each platform gets its own URL column; nothing in this class picks among WP7Url, IPhoneUrl,
     * BlackBerryUrl, AndroidUrl and WebSiteUrl, so callers choose the one they need.
     */
    public static final String WP7Url = "WP7Url";

    public static final String IPhoneUrl = "iPhoneUrl";

    public static final String BlackBerryUrl = "BlackBerryUrl";

    public static final String AndroidUrl = "AndroidUrl";

    public static final String WebSiteUrl = "WebSiteUrl";

    public static final String CategoryType = "categoryType";

    /**
     * CategoryOrder is read and written as a String, while SortOrder below goes through getInt and
     * an int setter, so the two ordering values have different Java types.
     */
    public static final String CategoryOrder = "categoryOrder";

    public static final String SortOrder = "sortOrder";

    /**
     * Read through getInt like Duration and SortOrder, so callers get a number rather than a
     * boolean.
     */
    public static final String QmActive = "qmActive";

    /** {@inheritDoc} */
    @Override
    public String getTableName() {
        return QMVideo.TABLE_NAME;
    }

    /** {@inheritDoc} */
    @Override
    public String getDbName() {
        // The database name is an inline literal rather than a constant like TABLE_NAME, so any
        // rename has to be made here.
        return "ConferenceDB";
    }

    /**
     * Each constructor forwards its arguments unchanged to QMObject and adds no state, so how a
     * row is found or loaded from each kind of source is decided there.
     */
    public QMVideo(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMVideo(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMVideo(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int 
            rowPosition) {
        // rowPosition is passed along with the cursor, unlike the two-argument cursor constructor
        // above.
        super(dbContext, databaseManager, cursor, rowPosition);
    }

    public QMVideo(QMDBContext dbContext, QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    public QMVideo(QMDBContext dbContext, QMDatabaseManager databaseManager, long _id) {
        super(dbContext, databaseManager, _id);
    }

    public QMVideo(QMDBContext dbContext, QMDatabaseManager databaseManager, 
            QMDatabaseDataMapper databaseDataMapper) {
        super(dbContext, databaseManager, databaseDataMapper);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.Title)
     */
    public String getTitle() {
        // Every getter asks getDataMapper() again on each call, so it reflects the latest value
        // set through the matching setter on the same mapper.
        return this.getDataMapper().getString(QMVideo.Title);
    }

    public void setTitle(String title) {
        // Writes to the mapper immediately; nothing here saves the row, so persisting the change
        // is left to whatever QMObject or the caller provides.
        this.getDataMapper().setValue(QMVideo.Title, title);
    }

    /**
     * @return int this.getDataMapper().getInt(QMVideo.Duration)
     */
    public int getDuration() {
        // Duration is an int taken as-is from the mapper; no unit or range is enforced here.
        return this.getDataMapper().getInt(QMVideo.Duration);
    }

    public void setDuration(int duration) {
        this.getDataMapper().setValue(QMVideo.Duration, duration);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.ImageUrl)
     */
    public String getImageUrl() {
        return this.getDataMapper().getString(QMVideo.ImageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.getDataMapper().setValue(QMVideo.ImageUrl, imageUrl);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.WP7Url)
     */
    public String getWP7Url() {
        return this.getDataMapper().getString(QMVideo.WP7Url);
    }

    public void setWP7Url(String wp7Url) {
        this.getDataMapper().setValue(QMVideo.WP7Url, wp7Url);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.IPhoneUrl)
     */
    public String getIPhoneUrl() {
        return this.getDataMapper().getString(QMVideo.IPhoneUrl);
    }

    public void setIPhoneUrl(String iPhoneUrl) {
        this.getDataMapper().setValue(QMVideo.IPhoneUrl, iPhoneUrl);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.BlackBerryUrl)
     */
    public String getBlackBerryUrl() {
        return this.getDataMapper().getString(QMVideo.BlackBerryUrl);
    }

    public void setBlackBerryUrl(String blackBerryUrl) {
        this.getDataMapper().setValue(QMVideo.BlackBerryUrl, blackBerryUrl);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.AndroidUrl)
     */
    public String getAndroidUrl() {
        return this.getDataMapper().getString(QMVideo.AndroidUrl);
    }

    public void setAndroidUrl(String androidUrl) {
        this.getDataMapper().setValue(QMVideo.AndroidUrl, androidUrl);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.WebSiteUrl)
     */
    public String getWebSiteUrl() {
        return this.getDataMapper().getString(QMVideo.WebSiteUrl);
    }

    public void setWebSiteUrl(String webSiteUrl) {
        this.getDataMapper().setValue(QMVideo.WebSiteUrl, webSiteUrl);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.CategoryType)
     */
    public String getCategoryType() {
        return this.getDataMapper().getString(QMVideo.CategoryType);
    }

    public void setCategoryType(String categoryType) {
        this.getDataMapper().setValue(QMVideo.CategoryType, categoryType);
    }

    /**
     * @return String this.getDataMapper().getString(QMVideo.CategoryOrder)
     */
    public String getCategoryOrder() {
        return this.getDataMapper().getString(QMVideo.CategoryOrder);
    }

    public void setCategoryOrder(String categoryOrder) {
        this.getDataMapper().setValue(QMVideo.CategoryOrder, categoryOrder);
    }

    /**
     * @return int this.getDataMapper().getInt(QMVideo.SortOrder)
     */
    public int getSortOrder() {
        return this.getDataMapper().getInt(QMVideo.SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        // Stored as an int, unlike the string CategoryOrder, so callers pass a number here.
        this.getDataMapper().setValue(QMVideo.SortOrder, sortOrder);
    }

    /**
     * @return int this.getDataMapper().getInt(QMVideo.QmActive)
     */
    public int getQmActive() {
        return this.getDataMapper().getInt(QMVideo.QmActive);
    }

    public void setQmActive(int qmActive) {
        this.getDataMapper().setValue(QMVideo.QmActive, qmActive);
    }
}
