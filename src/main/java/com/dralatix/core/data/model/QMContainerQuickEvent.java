package com.dralatix.core.data.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Locale;

/**
 * One row of the SnapEvents table in the SnapAppDB database, keyed for lookup by its appID column
 * rather than by row id.
 */
public class QMContainerQuickEvent extends QMObject implements QMContainerQuickEventInterface { 

    /**
     * Column-name constants below must match the SnapEvents schema exactly; the data mapper reads
     * and writes values by these keys.
     */
    public static final String TABLE_NAME = "SnapEvents";
	/**
	 * Known values for the access column; the getters and setters take plain strings and do not
	 * check against them.
	 */
	public static final String ACCESS_PRIVATE = "Private";
	public static final String ACCESS_PUBLIC = "Public";
	public static final String ACCESS_INVISIBLE = "Invisible";
	public static final String AppId = "appID";
	public static final String Uuid = "uuid";
	public static final String Access = "access";
	public static final String DirectSelectId = "directSelectId";
	public static final String EffectiveDate = "effectiveDate";
	public static final String ExpiryDate = "expiryDate";
	public static final String TimeZone = "timeZone";
	public static final String StartDate = "startDate";
	public static final String EndDate = "endDate";
	public static final String Description = "description";
	public static final String Name = "name";
	public static final String Url = "url";
	public static final String ThumbnailUrl = "thumbnailUrl";
	public static final String SnapAppVersion = "snapAppVersion";
	public static final String Languages = "languages";
	public static final String Locales = "locales";
	public static final String DefaultLocale = "defaultLocale";
	public static final String Location = "location";
	public static final String Platforms = "platforms";
	public static final String SnapEventId = "snapEventId";
	public static final String LastModTime = "lastModTime";
	public static final String Status = "status";
    
    public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String dbName) {
        super(context, databaseManager, tableName, dbName);
    }

    public QMContainerQuickEvent(QMDBContext dbcontext, QMDatabaseManager databaseManager) {
        super(dbcontext, databaseManager);
    }
    
    /**
     * Loads the row whose appID equals objectId; the cursor is handed to the data mapper
     * unpositioned, so which row it reads depends on the mapper.
     */
    public QMContainerQuickEvent(QMDBContext dbcontext, QMDatabaseManager databaseManager, String objectId) {
    	super(dbcontext, databaseManager);
    	
    	// Uses getDbName() so the query always runs against SnapAppDB, whatever database the
    	// superclass was given.
    	QMDatabaseQuery query = new QMDatabaseQuery(dbcontext, getDbName(), databaseManager);
    	Cursor mCursor = query.setSelect("*").setFrom(mTableName)
    			.setWhereClause(AppId, objectId).execute();
    	QMDatabaseDataMapper cursorDataMapper = new QMDatabaseDataMapper(dbcontext, databaseManager, mTableName, mDbName, mCursor);
        setDataMapper(cursorDataMapper);
    }
    
    
    
    /**
     * Creates a QMObject with its specific set of data in the form of an internal Cursor         
     * @param context               The database context
     * @param dbManager             Reference to the active SQLiteOpenHelper for the DB
     * @param cursor                Cursor holding the data
     */
    public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }


    /**
     * Creates a QMObject with its specific set of data in the form of an internal Cursor
     * @param context               The database context
     * @param dbManager             Reference to the active SQLiteOpenHelper for the DB
     * @param cursor                Cursor holding the data
     * @param index                 Specific position of the Cursor to load the object with 
     */
    public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }


    public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
        super(context, databaseManager, _id);
    }
    
    public QMContainerQuickEvent(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper databaseDataMapper) {
        super(context, databaseManager, databaseDataMapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Both this class and QMMyContainerQuickEvent live in the same database, which lets one be
     * copied into the other.
     */
    @Override
    public String getDbName() {
        return "SnapAppDB";
    }
    
    /**
     * The object identity is the appID, so lookups and existence checks go by appID and not by the
     * numeric row id.
     */
    @Override
	public String getObjectId() {
		return getAppId();
	}

    /**
     * @return the Access
     */
    public String getAccess() {
        return getDataMapper().getString(Access);
    }

    /**
     * @param access the Access to set
     */
    public void setAccess(String access) {
    	getDataMapper().setValue(Access, access);
    }

    /**
     * @return the AppId
     */
    @Override
	public String getAppId() {
        return getDataMapper().getString(AppId);
    }

    /**
     * @param appId the AppId to set
     */
    public void setAppId(String appId) {
    	getDataMapper().setValue(AppId, appId);
    }
        
	public String getUuid() {
		return getDataMapper().getString(Uuid);
	}

	public void setUuid(String value) {
		 getDataMapper().setValue(Uuid, value);		
	}

    /**
     * @return the Description
     */
    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    /**
     * @param description the Description to set
     */
    public void setDescription(String description) {
    	getDataMapper().setValue(Description, description);
    }

    /**
     * @return the DirectSelectId
     */
    public String getDirectSelectId() {
        return getDataMapper().getString(DirectSelectId);
    }

    /**
     * @param directSelectId the DirectSelectId to set
     */
    public void setDirectSelectId(String directSelectId) {
    	getDataMapper().setValue(DirectSelectId, directSelectId);
    }

    /**
     * @return the EffectiveDate
     */
    public String getEffectiveDate() {
        return getDataMapper().getString(EffectiveDate);
    }

    /**
     * @param effectiveDate the EffectiveDate to set
     */
    public void setEffectiveDate(String effectiveDate) {
    	getDataMapper().setValue(EffectiveDate, effectiveDate);
    }

    /**
     * @return the ExpiryDate
     */
    public String getExpiryDate() {
        return getDataMapper().getString(ExpiryDate);
    }

    /**
     * @param expiryDate the ExpiryDate to set
     */
    public void setExpiryDate(String expiryDate) {
    	getDataMapper().setValue(ExpiryDate, expiryDate);
    }

    /**
     * @return the Languages
     */
    public String getLanguages() {
        return getDataMapper().getString(Languages);
    }

    /**
     * @param languages the Languages to set
     */
    public void setLanguages(String languages) {
    	getDataMapper().setValue(Languages, languages);
    }

    /**
     * @return the Name
     */
    @Override
	public String getName() {
        return getDataMapper().getString(Name);
    }

    /**
     * @param name the Name to set
     */
    public void setName(String name) {
    	getDataMapper().setValue(Name, name);
    }

    /**
     * @return the SnapAppVersion
     */
    public String getSnapAppVersion() {
        return getDataMapper().getString(SnapAppVersion);
    }

    /**
     * @param snapAppVersion the SnapAppVersion to set
     */
    public void setSnapAppVersion(String snapAppVersion) {
    	getDataMapper().setValue(SnapAppVersion, snapAppVersion);
    }

    /**
     * @return the Status
     */
    @Override
	public String getStatus() {
    	return getDataMapper().getString(Status);
    }

    /**
     * @param status the Status to set
     */
    public void setStatus(String status) {
        	getDataMapper().setValue(Status, status);
    }

    /**
     * @return the TimeZone
     */
    public String getTimeZone() {
    	return getDataMapper().getString(TimeZone);
    }

    /**
     * @param timezone the TimeZone to set
     */
    public void setTimeZone(String timezone) {
        	getDataMapper().setValue(TimeZone, timezone);
    }
    
    /**
     * @return the Url
     */
    public String getUrl() {
        return getDataMapper().getString(Url);
    }

    /**
     * @param url the Url to set
     */
    public void setUrl(String url) {
    	getDataMapper().setValue(Url, url);
    }
    /**
     * @return the StartDate
     */
    @Override
	public String getStartDate() {
        return getDataMapper().getString(StartDate);
    }

    /**
     * @param startDate the StartDate to set
     */
    public void setStartDate(String startDate) {
    	getDataMapper().setValue(StartDate, startDate);
    }
    
    /**
     * @return the EndDate
     */
    @Override
	public String getEndDate() {
        return getDataMapper().getString(EndDate);
    }

    /**
     * @param endDate the EndDate to set
     */
    public void setEndDate(String endDate) {
    	getDataMapper().setValue(EndDate, endDate);
    }

    /**
     * @return the ThumbnailUrl
     */
    @Override
	public String getThumbnailUrl() {
        return getDataMapper().getString(ThumbnailUrl);
    }

    /**
     * @param thumbnailUrl the ThumbnailUrl to set
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        getDataMapper().setValue(ThumbnailUrl, thumbnailUrl);
    }

    /**
     * @return the Location
     */
    @Override
	public String getLocation() {
    	return getDataMapper().getString(Location);
    }

    /**
     * @param location the Location to set
     */
    public void setLocation(String location) {
    	getDataMapper().setValue(Location, location);
    }

    /**
     * @return the Platforms
     */
    public String getPlatforms() {
    	return getDataMapper().getString(Platforms);
    }
    
    /**
     * @param platforms the Platforms to set
     */
    public void setPlatforms(String platforms) {
       	getDataMapper().setValue(Platforms, platforms);
    	
    }
    
    /**
     * @return the Locales
     */
    public String getLocales() {
    	return getDataMapper().getString(Locales);
    }
    
    /**
     * @param locales the Locales to set
     */
    public void setLocales(String locales) {
       	getDataMapper().setValue(Locales, locales);
    	
    }
    
    /**
     * @return the SnapEventId
     */
    public String getSnapEventId() {
    	return getDataMapper().getString(SnapEventId);
    }
    
    /**
     * @param snapEventId the SnapEventId to set
     */
    public void setSnapEventId(String snapEventId) {
       	getDataMapper().setValue(SnapEventId, snapEventId);
    	
    }
    
    /**
     * @return the DefaultLocale
     */
    public String getDefaultLocale() {
    	return getDataMapper().getString(DefaultLocale);
    }
    
    /**
     * @param defaultLocales the DefaultLocale to set
     */
    public void setDefaultLocale(String defaultLocales) {
       	getDataMapper().setValue(DefaultLocale, defaultLocales);
    	
    }
    
    /**
     * @return the LastModTime
     */
    public String getLastModTime() {
    	return getDataMapper().getString(LastModTime);
    }
    
    /**
     * @param lastModTime the LastModTime to set
     */
    public void setLastModTime(String lastModTime) {
    	getDataMapper().setValue(LastModTime, lastModTime);
    }
    
    
    /**
     * @return the merged date string
     */    
	@Override
	public String getMergedDate(Locale displayLocale, Context context) {
		String start = getStartDate();
		String end = getEndDate();


		return DateTimeExtensions.mergeDateString(start, end, displayLocale, context);
	}

	/**
	 * Checks for a row with the same appID; with no appID falls back to the superclass check.
	 */
	@Override
	public boolean exists() {
	
			String dateQuery = getAppId();
			
			// An empty or null appID would match nothing useful, so the row-id based check is used
			// instead.
			if(TextUtils.isEmpty(dateQuery)){
				return super.exists();
			}
			
	        Cursor cursor = null;
	
	        try {
	            QMDatabaseQuery query = new QMDatabaseQuery(mDBContext, getDbName(), getDatabaseManager());
	            cursor = query
	            		.setSelect("*")
	                    .setFrom(TABLE_NAME)
	                    .setWhereClause(AppId, dateQuery)
	                    .execute();
				
	            
	            // Any row with this appID counts, so duplicates still give true.
	            int matches = cursor.getCount();
	
	            return matches > 0;
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally {
	            // The cursor is closed on every path, including the early return above.
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	
	        return false;
	    }	
}
