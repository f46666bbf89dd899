/*
 * Represents one analytics row of the "Analytics" table in the "UserInfoDB" database, stored
 * through QMObject. Each getter and setter reads or writes one column via the inherited data
 * mapper, using the public column-name constants, and every value is handled as a string. The
 * methodName column tells which other columns matter: startSession rows also use the login flag,
 * while markEvent rows use event name, pID and sID. Each constructor passes its arguments to
 * QMObject's matching constructor, so loading from a cursor, id or object id works as QMObject
 * defines it.
 */
package com.dralatix.conference.analytics.v1;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMAnalytics extends QMObject {
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMAnalytics(QMDBContext dbContext,
                       QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMAnalytics(QMDBContext dbContext,
                       QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }  

    /**
     * Takes the row at the given cursor position, which is how the payload builder reads rows one
     * at a time by index.
     */
    public QMAnalytics(QMDBContext dbContext,
                       QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super(dbContext, databaseManager, cursor, index);
    }

    public QMAnalytics(QMDBContext dbContext,
                       QMDatabaseManager databaseManager, String objectId) {
        super(dbContext, databaseManager, objectId);
    }

    public QMAnalytics(QMDBContext dbContext,
                       QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }

    public QMAnalytics(QMDBContext dbContext,
                       QMDatabaseManager databaseManager, QMDatabaseDataMapper defaultDataMapper) {
        super(dbContext, databaseManager, defaultDataMapper);
    }
    
    /**
     * Key-path strings for analytics events. Most base names, such as success, phone or save, also
     * have ":primary", ":secondary" and ":tertiary" forms. Only details and add have a
     * ":quaternary" form, and DETAILS_V2 and LISTING_V2 are capitalized forms without a suffix.
     */
    public interface KEYS {
    	String SUCCESS = "success";
    	String SUCCESS_PRIMARY = "success:primary";
    	String SUCCESS_SECONDARY = "success:secondary";
    	String SUCCESS_TERTIARY = "success:tertiary";
        String DETAILS_V2 = "Details";
    	String DETAILS = "details";
        String DETAILS_PRIMARY = "details:primary";
        String DETAILS_SECONDARY = "details:secondary";
        String DETAILS_TERTIARY = "details:tertiary";
        String DETAILS_QUATERNARY = "details:quaternary";
    	String FAILURE = "failure";
    	String FAILURE_PRIMARY = "failure:primary";
    	String FAILURE_SECONDARY = "failure:secondary";
    	String FAILURE_TERTIARY = "failure:tertiary";
        String LISTING_V2 = "Listing";
        String LISTING = "listing";
        String LISTING_PRIMARY = "listing:primary";
        String LISTING_SECONDARY = "listing:secondary";
        String LISTING_TERTIARY = "listing:tertiary";
    	String PHONE = "phone";
    	String PHONE_PRIMARY = "phone:primary";
    	String PHONE_SECONDARY = "phone:secondary";
    	String PHONE_TERTIARY = "phone:tertiary";
    	String WEBSITE = "website";
    	String WEBSITE_PRIMARY = "website:primary";
    	String WEBSITE_SECONDARY = "website:secondary";
    	String WEBSITE_TERTIARY = "website:tertiary";
    	String EMAIL = "email";
    	String EMAIL_PRIMARY = "email:primary";
    	String EMAIL_SECONDARY = "email:secondary";
    	String EMAIL_TERTIARY = "email:tertiary";
    	String SAVE = "save";
    	String SAVE_PRIMARY = "save:primary";
    	String SAVE_SECONDARY = "save:secondary";
    	String SAVE_TERTIARY = "save:tertiary";
    	String SENT = "sent";
    	String SENT_PRIMARY = "sent:primary";
    	String SENT_SECONDARY = "sent:secondary";
    	String SENT_TERTIARY = "sent:tertiary";
    	String COMPOSE_PRIMARY = "compose:primary";
    	String COMPOSE_SECONDARY = "compose:secondary";
    	String COMPOSE_TERTIARY = "compose:tertiary";
    	String COMPOSE = "compose";
    	String DELETE = "delete";
    	String DELETE_PRIMARY = "delete:primary";
    	String DELETE_SECONDARY = "delete:secondary";
    	String DELETE_TERTIARY = "delete:tertiary";
    	String ADD = "add";
    	String ADD_PRIMARY = "add:primary";
        String ADD_QUATERNARY = "add:quaternary";
    	String ADD_SECONDARY = "add:secondary";
    	String ADD_TERTIARY = "add:tertiary";
    }
    
    public static final String TABLE_NAME = "Analytics";
    
    private static final String PRIMARY = "primary";
    private static final String SECONDARY = "secondary";
    private static final String TERTIARY = "tertiary";
    private static final String QUATERNARY = "quaternary";
        
    /**
     * Column names for the data mapper; START_SESSION and MARK_EVENT are not columns but the
     * values stored in the methodName column.
     */
    public static final String MethodName = "methodName";
    public static final String START_SESSION = "startSession";
    public static final String AppID = "appID";
    /**
     * The timestamp is kept as text and copied into the payload unchanged, with no parsing or
     * formatting.
     */
    public static final String Timestamp = "timestamp";
    public static final String SessionID = "sessionID";
    public static final String UDID = "UDID";
    public static final String MARK_EVENT = "markEvent";
    public static final String EventName = "eventName";
    public static final String PID = "pID";
    public static final String SID = "sID";    
    /**
     * Read only for startSession rows, where it becomes the last of the fourteen startSession
     * parameters.
     */
    public static final String IsLoginSession = "isLoginSession";
    

    /**
     * Returns the raw column text, and the payload builder compares it with START_SESSION and
     * MARK_EVENT to pick the parameter layout.
     */
    public String getMethodName() {
        return getDataMapper().getString(MethodName);
    }

    public void setMethodName(String methodName) {
        getDataMapper().setValue(MethodName, methodName);
    }
    
    public String getAppID() {
        return getDataMapper().getString(AppID);
    }

    public void setAppID(String appID) {
        getDataMapper().setValue(AppID, appID);
    }
    
    public String getTimestamp() {
        return getDataMapper().getString(Timestamp);
    }

    public void setTimestamp(String timestamp) {
        getDataMapper().setValue(Timestamp, timestamp);
    }
    
    public String getSessionID() {
        return getDataMapper().getString(SessionID);
    }

    public void setSessionID(String sessionID) {
        getDataMapper().setValue(SessionID, sessionID);
    }
    
    public String getUDID() {
        return getDataMapper().getString(UDID);
    }

    public void setUDID(String uDID) {
        getDataMapper().setValue(UDID, uDID);
    }
    
    public String getEventName() {
        return getDataMapper().getString(EventName);
    }

    public void setEventName(String eventName) {
        getDataMapper().setValue(EventName, eventName);
    }
    
    public String getPID() {
        return getDataMapper().getString(PID);
    }

    public void setPID(String pID) {
        getDataMapper().setValue(PID, pID);
    }
    
    public String getSID() {
        return getDataMapper().getString(SID);
    }

    public void setSID(String sID) {
        getDataMapper().setValue(SID, sID);
    }
    
    /**
     * Stored as text rather than boolean, so whatever string was set is sent as it is.
     */
    public String getIsLoginSession() {
        return getDataMapper().getString(IsLoginSession);
    }

    public void setIsLoginSession(String isLoginSession) {
        getDataMapper().setValue(IsLoginSession, isLoginSession);
    }
    
}
