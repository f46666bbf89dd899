/*
 * Maps one row of the MySnapEvents table in SnapAppDB, holding an event's columns plus an attendee
 * id and a push flag. Every column is read and written through the inherited data mapper, keyed by
 * the string constants below. A row can be loaded by appId, by appId plus attendee id, from a
 * cursor or row id, or built from a QMContainerQuickEvent. The copy constructors run transferFrom
 * first and then look up a stored row with the same key, so this object takes that row's id.
 * exists, getDownloadedCount and isDownloadedByOtherAttendee each run a fresh query on the same
 * table and close their cursor in a finally block.
 */
package com.dralatix.core.data.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.Locale;

public class QMMyContainerQuickEvent extends QMObject implements QMContainerQuickEventInterface {
	
	/**
	 * This is the table the class reads and writes. exists, getDownloadedCount and
	 * isDownloadedByOtherAttendee query it directly, and getTableName returns it for the inherited
	 * code.
	 */
	public static final String TABLE_NAME = "MySnapEvents";
	/**
	 * This is the key column: getObjectId returns its value, and every lookup in this class
	 * matches on it.
	 */
	public static final String AppId = "appID";
	public static final String Uuid = "uuid";
	/**
	 * The two-id constructor and exists add a clause on this column only when the attendee id is
	 * non-empty. isDownloadedByOtherAttendee always applies setNotWhereClause to it.
	 */
	public static final String AttendeeId = "attendeeID";
	public static final String Access = "access";
	public static final String Description = "description";
	public static final String DirectSelectId = "directSelectId";
	public static final String EffectiveDate = "effectiveDate";
	public static final String ExpiryDate = "expiryDate";
	public static final String Status = "status";
	public static final String Languages = "languages";
	public static final String Name = "name";
	public static final String SnapAppVersion = "snapAppVersion";
	public static final String Url = "url";
	public static final String Platforms = "platforms";
	public static final String Locales = "locales";
	public static final String TimeZone = "timeZone";
	public static final String StartDate = "startDate";	
	public static final String EndDate = "endDate";
	public static final String ThumbnailUrl = "thumbnailUrl";
	public static final String Location = "location";
	/**
	 * transferFrom fills this with the source appId, or with appId + "_" + attendeeId when an
	 * attendee is given. For example, appId A1 with attendee 42 gives A1_42.
	 */
	public static final String MySnapEventId = "mySnapEventId";
	/**
	 * Unlike the string columns above, this one is stored and read as a boolean, through setValue
	 * and getBoolean.
	 */
	public static final String PushRegistered = "pushRegistered";
	


	
	
	
	public QMMyContainerQuickEvent(QMDBContext dbcontext, QMDatabaseManager databaseManager) {
		super(dbcontext, databaseManager);		
	}
	
	/**
	 * Looks up by appId alone, so when several attendee rows share one appId the cursor is left on
	 * the first row the query returns.
	 */
	public QMMyContainerQuickEvent(QMDBContext dbcontext, QMDatabaseManager databaseManager, String appId) {
		super(dbcontext, databaseManager);
		QMDatabaseQuery mQMDatabaseQuery = new QMDatabaseQuery(dbcontext,getDbName(), databaseManager);
    	Cursor cursor = mQMDatabaseQuery.setSelect("*")
                 .setFrom(mTableName).setWhereClause(AppId, appId).execute();        
        // moveToFirst puts the cursor on its first row before it goes to the data mapper. On an
        // empty result it returns false and leaves the cursor with no current row.
        cursor.moveToFirst();
    	QMDatabaseDataMapper dataMapper = new QMDatabaseDataMapper(dbcontext, databaseManager, mTableName, mDbName, cursor);
    	setDataMapper(dataMapper);
	}
	
	/**
	 * Same lookup as the appId constructor. When TextUtility.isEmpty(attendeeId) is false, a
	 * second where clause on the attendee column is set before execute; otherwise the query is the
	 * appId-only one.
	 */
	public QMMyContainerQuickEvent(QMDBContext dbCon, QMDatabaseManager db,String appId, String attendeeId ) {
    	super(dbCon, db);
    	QMDatabaseQuery mQMDatabaseQuery = new QMDatabaseQuery(dbCon, getDbName(), db);
    	mQMDatabaseQuery.setSelect("*")
	                 .setFrom(mTableName)
	                 .setWhereClause(AppId, appId);
    	
    	if(!TextUtility.isEmpty(attendeeId)){
    		mQMDatabaseQuery.setWhereClause(AttendeeId,attendeeId);
    	}
    	
    	Cursor c =  mQMDatabaseQuery.execute();    	
    	// This leaves the cursor on the first matching row, or with no current row on an empty
    	// result.
    	c.moveToFirst();    	
    	QMDatabaseDataMapper m = new QMDatabaseDataMapper(dbCon, db, mTableName, mDbName, c);
    	setDataMapper(m);
        	
    }


	/**
     * Creates a QMObject with its specific set of data in the form of an internal Cursor         
     * @param context               The database context
     * @param dbManager             Reference to the active SQLiteOpenHelper for the DB
     * @param cursor                Cursor holding the data
     */
    public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor) {
        super(context, dbManager, cursor);
    }


    /**
     * Creates a QMObject with its specific set of data in the form of an internal Cursor
     * @param context               The database context
     * @param dbManager             Reference to the active SQLiteOpenHelper for the DB
     * @param cursor                Cursor holding the data
     * @param index                 Specific position of the Cursor to load the object with 
     */
    public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager dbManager, Cursor cursor, int index) {
        super(context, dbManager, cursor, index);
    }


    public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
        // Loads by the table's row id rather than by appId; the id is passed straight to QMObject.
        super(context, databaseManager, _id);
    }
    
    public QMMyContainerQuickEvent(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper databaseDataMapper) {
        super(context, databaseManager, databaseDataMapper);
    }

	/**
	 * Builds this table's record from a QMContainerQuickEvent. It copies the event's columns, then
	 * loads any stored row with the same appId and, if exists() reports one, takes that row's id.
	 */
	public QMMyContainerQuickEvent(QMDBContext dbCon,QMDatabaseManager db, QMContainerQuickEvent qmQuickEvent) {
		super(dbCon, db);
		transferFrom(qmQuickEvent);
		// getAppId() here returns the value just copied, so transferFrom must run before this
		// lookup. Swapping the two would query with whatever appId the object held before the
		// copy.
		QMMyContainerQuickEvent qmMyExistingEvent = new QMMyContainerQuickEvent(dbCon, db, getAppId());
		if (qmMyExistingEvent.exists()) {
			// Only the id comes from the stored row; every other column keeps the values copied
			// from the source event.
			this.setId(qmMyExistingEvent.getId());
		}
		// The lookup object is invalidated after its id has been read, whether or not a row was
		// found.
		qmMyExistingEvent.invalidate();
	}

	/**
	 * With a non-empty attendeeId, the copy also sets the attendee and the composite
	 * mySnapEventId, and the lookup matches both appId and attendee. With an empty one, this
	 * behaves like the three-argument constructor above.
	 */
	public QMMyContainerQuickEvent(QMDBContext mDBContext, QMDatabaseManager databaseManager, QMContainerQuickEvent qmQuickEvent, String attendeeId) {
		super(mDBContext, databaseManager);
		if(!TextUtility.isEmpty(attendeeId)){
			transferFrom(qmQuickEvent, attendeeId);
		}else{
			transferFrom(qmQuickEvent);
		}
		
		QMMyContainerQuickEvent qmMyExistingEvent = null;
		// Uses the same test as the copy step, so the copy and the lookup always use the same key.
		// For example, appId A1 with attendee 42 runs the appId-plus-attendee lookup, not the
		// appId-only one.
		if(!TextUtility.isEmpty(attendeeId)){
			qmMyExistingEvent = new QMMyContainerQuickEvent(mDBContext, databaseManager, getAppId(), attendeeId);
		}else{
			qmMyExistingEvent = new QMMyContainerQuickEvent(mDBContext, databaseManager, getAppId());
		}
		
		if (qmMyExistingEvent.exists()) {
			this.setId(qmMyExistingEvent.getId());
		}
		qmMyExistingEvent.invalidate();
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getDbName() {		
		// QMContainerQuickEvent returns the same database name. Because it is a constant, the
		// constructors can call it before their own lookups.
		return "SnapAppDB";
	}
	@Override
	public String getObjectId() {
		// appId serves as the object id, so two attendee rows with the same appId report the same
		// object id.
		return getAppId();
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
     * @return the AttendeeId
     */
    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    /**
     * @param attendeeId the AttendeeId to set
     */
    public void setAttendeeId(String attendeeId) {
    	getDataMapper().setValue(AttendeeId, attendeeId);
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
     * @return the MySnapEventId
     */
    public String getMySnapEventId() {
    	return getDataMapper().getString(MySnapEventId);
    }
    
    /**
     * @param myMySnapEventId the MySnapEventId to set
     */
    public void setMySnapEventId(String myMySnapEventId) {
       	getDataMapper().setValue(MySnapEventId, myMySnapEventId);
    	
    }
    
    /**
     * @return the PushRegistered
     */
    public boolean getPushRegistered(){
    	// The value is read through getBoolean; what an unset column yields is decided by the data
    	// mapper.
    	return getDataMapper().getBoolean(PushRegistered);
    		
    }
    
    /**
     * @param b the PushRegistered to set
     */
    public void setPushRegistered(boolean b){
    	getDataMapper().setValue(PushRegistered, b);
    }

    /**
     * @return the merged date string
     */    
	@Override
	public String getMergedDate(Locale displayLocale, Context context) {
		// Start and end are passed as stored strings to mergeDateString, along with the display
		// locale and context.
		String start = getStartDate();
		String end = getEndDate();


		return DateTimeExtensions.mergeDateString(start, end, displayLocale, context);
	}
	
	@Override
	public boolean exists() {
		
			String dateQuery = getAppId();
			
			// An empty appId leaves nothing to match on, so the check defers to QMObject.exists().
			if(TextUtils.isEmpty(dateQuery)){
				return super.exists();
			}
			
	        Cursor cursor = null;
	
	        try {
	            // Each call builds and runs a new query; nothing is cached between calls.
	            QMDatabaseQuery query = new QMDatabaseQuery(mDBContext, getDbName(), getDatabaseManager());
	            query = query
	            		.setSelect("*")
	                    .setFrom(TABLE_NAME)
	                    .setWhereClause(AppId, dateQuery);
	            
	            // When this object carries an attendee id, the check also sets a where clause on
	            // the attendee column. That matches the key the attendee-aware constructor used
	            // for its lookup.
	            if(!TextUtility.isEmpty(getAttendeeId())){
	            	query.setWhereClause(AttendeeId, getAttendeeId());
	            }
	            
	            cursor = query.execute();
				
	            
	            int matches = cursor.getCount();
	
	            // Returning inside try still runs the finally block, so the cursor is closed after
	            // its count is read. Any count above zero means true.
	            return matches > 0;
	        } catch (Exception e) {
	            // A failed query is printed and falls through to return false, so an error reads
	            // the same as "no row".
	            e.printStackTrace();
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	
	        return false;
	    }

	/**
	 * Copies each column this table shares with QMContainerQuickEvent, one by one. The attendee id
	 * and PushRegistered are left untouched. Source columns with no counterpart here, such as
	 * defaultLocale, snapEventId and lastModTime, are dropped. A column added to both classes has
	 * to be added here too.
	 */
	private void transferFrom(QMContainerQuickEvent qmQuickEvent) {
		this.setName(qmQuickEvent.getName());
		this.setAppId(qmQuickEvent.getAppId());
		this.setUuid(qmQuickEvent.getUuid());
		// The default mySnapEventId is the bare appId; the attendee overload below overwrites it.
		this.setMySnapEventId(qmQuickEvent.getAppId());
		this.setEffectiveDate(qmQuickEvent.getEffectiveDate());
		this.setExpiryDate(qmQuickEvent.getExpiryDate());
		this.setTimeZone(qmQuickEvent.getTimeZone());
		this.setAccess(qmQuickEvent.getAccess());
		this.setStatus(qmQuickEvent.getStatus());
		this.setDirectSelectId(qmQuickEvent.getDirectSelectId());
		this.setDescription(qmQuickEvent.getDescription());
		this.setSnapAppVersion(qmQuickEvent.getSnapAppVersion());
		this.setUrl(qmQuickEvent.getUrl());
		this.setThumbnailUrl(qmQuickEvent.getThumbnailUrl());
		this.setLocation(qmQuickEvent.getLocation());
		this.setPlatforms(qmQuickEvent.getPlatforms());
		this.setLocales(qmQuickEvent.getLocales());
		this.setLanguages(qmQuickEvent.getLanguages());
		this.setStartDate(qmQuickEvent.getStartDate());
		this.setEndDate(qmQuickEvent.getEndDate());
	}

	/**
	 * Runs the plain copy first, then overwrites mySnapEventId. For example, appId A1 with
	 * attendee 42 yields A1_42 and sets attendeeID to 42.
	 */
	private void transferFrom(QMContainerQuickEvent qmQuickEvent, String attendeeId) {
		transferFrom(qmQuickEvent);
		if(!TextUtility.isEmpty(attendeeId)){
			this.setMySnapEventId(qmQuickEvent.getAppId()+"_"+attendeeId); 
			this.setAttendeeId(attendeeId);
		}else{
			// This writes the same bare appId that the plain copy already set.
			this.setMySnapEventId(qmQuickEvent.getAppId());
		}
		
	}

	/**
	 * Counts all rows sharing this appId, whatever their attendee; the same appId stored for three
	 * attendees gives 3. It returns 0 when appId is empty or the query fails.
	 */
	public int getDownloadedCount() {
		int count = 0;
		
		String dateQuery = getAppId();
		if(!TextUtils.isEmpty(dateQuery)){
	        Cursor cursor = null;
	        
	        try {
		        QMDatabaseQuery query = new QMDatabaseQuery(mDBContext, getDbName(), getDatabaseManager());
	            cursor = query
	            		.setSelect("*")
	                    .setFrom(TABLE_NAME)
	                    .setWhereClause(AppId, dateQuery)
	                    .execute();
		            
		         count = cursor.getCount();
	        } catch (Exception e) {
	            // Unlike exists, this logs failures through QL with the exception attached, and
	            // count stays 0.
	            QL.with(mDBContext, this).e(e.getMessage(),e);
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
		}
		
		return count;
	}

	/**
	 * Returns true when the query, which matches this appId and applies setNotWhereClause to the
	 * given attendee id, returns any row.
	 */
	public boolean isDownloadedByOtherAttendee(String attendeeId) {		

        Cursor cursor = null;

        try {
            // Unlike exists and getDownloadedCount, this has no empty-appId check, so the query
            // runs with whatever getAppId returns.
            QMDatabaseQuery query = new QMDatabaseQuery(mDBContext, getDbName(), getDatabaseManager());
            query = query
            		.setSelect("*")
                    .setFrom(TABLE_NAME)
                    .setWhereClause(AppId, getAppId())
                    .setNotWhereClause(AttendeeId, attendeeId);
            
            cursor = query.execute();
			
            return cursor.getCount() > 0;
        } catch (Exception e) {
            // Failures print the stack trace and return false, the same as in exists.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }
	
		
}
