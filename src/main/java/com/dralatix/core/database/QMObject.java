/*
 * Base class for observable records that are read, changed and stored through a
 * QMDatabaseDataMapper. Each constructor records the context, manager, and table and database
 * names, then builds or takes a mapper for a new row, an object id, a cursor row, a numeric _id,
 * or an existing mapper. Every data method below delegates to the current mapper, and
 * insertJSONObject can swap that mapper out. Most constructors get the names from the subclass
 * through init, while the no-argument one leaves the mapper null.
 */
package com.dralatix.core.database;

import android.database.Cursor;
import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QMObject extends BaseObservable {

/**
 * Column that holds the active flag; setIsActive writes "1" or "0", while the annotation's default
 * "true" is read through the longer-string branch of isActive.
 */
@QMTestColumn(type=Boolean.class,defaultStringValue="true")
public static final String QMActive = "qmActive";

public static final String _id = "_id";
	
	private QMDatabaseDataMapper mDataMapper = null;
	
	protected QMDBContext mDBContext = null;
	
	public abstract String getDbName();
	
	public abstract String getTableName();

	protected String mTableName;
	
	protected String mDbName;
	
	private QMDatabaseManager mDatabaseManager = null;
	
	
	
	/**
	 * Takes the table and database names as given rather than asking the subclass, yet delete
	 * still calls getTableName, which may differ from mTableName.
	 */
	public QMObject(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String dbName){
		mDBContext = context;
		mTableName = tableName;
		mDbName = dbName;
		mDatabaseManager = databaseManager;
		mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName);
	}
	
	/**
	 * Calls the subclass's getTableName and getDbName while the object is still being constructed,
	 * before the subclass constructor body runs, so those methods should not rely on subclass
	 * fields.
	 */
	protected void init(QMDBContext context){
		mDBContext = context;
		mTableName = getTableName();
		mDbName = getDbName();
	}
	
	/**
	 * Leaves the mapper null, so any mapper-backed method throws a NullPointerException until a
	 * subclass calls setDataMapper.
	 */
	public QMObject() {
	}
	
	/**
	 * Used for creation of a new object, setProperties then use save to insert into database
	 * @param context
	 */
	
	public QMObject(QMDBContext context, QMDatabaseManager databaseManager) {
		init(context);
		mDatabaseManager = databaseManager;
		mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName);
		// New records start active, which stores "1" in the fresh mapper.
		setIsActive(true);
	}
	
	public QMObject(QMDBContext context, QMDatabaseManager databaseManager, String objectId) {
		init(context);
		mDatabaseManager = databaseManager;
		mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName, objectId);
	}
	
	/**
	 * Used for getting values from an object retrieved from database
	 * @param cursor query against the database that should have only one row
	 * @param context
	 */
	public QMObject(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
		init(context);
		mDatabaseManager = databaseManager;
		mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName, cursor);
	}
	
	/**
	 * Used for getting values from an object retrieved from database
	 * @param cursor query against the database
	 * @param index row of the cursor to read
	 * @param context
	 */
	public QMObject(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int index) {
		init(context);
		mDatabaseManager = databaseManager;
		mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName, cursor, index);
	}
	
	public QMObject(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
		init(context);
		mDatabaseManager = databaseManager;
		mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName, _id);
	}

	 public QMObject(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper databaseDataMapper) {
		 init(context);
		 mDatabaseManager = databaseManager;
		 mDataMapper = databaseDataMapper;
	 }
	
	public QMDatabaseDataMapper getDataMapper() {
			return mDataMapper;
	}	
	
	protected void setDataMapper(QMDatabaseDataMapper dataMapper) {
			mDataMapper = dataMapper;
	}
	
	public String getKeyName(){
		return getDataMapper().getKeyName();
	}
	public QMDBContext getDBContext() {
		return mDBContext;
	}
	
	/**
	 * Each element gets a fresh mapper through insertJSONObject and is saved at once. A failed
	 * save is logged and the loop goes on, but a JSON or column error stops it. Afterwards this
	 * object holds the last element's mapper, and an empty array leaves the mapper unchanged.
	 */
	public void insertJSONArray(JSONArray objectArray) throws JSONException, UnknownTableColumnException {
		
		for(int i=0; i < objectArray.length(); i++) {
			JSONObject jsonObject = objectArray.getJSONObject(i);
			insertJSONObject(jsonObject);
			try {
				save();
			} catch (Exception e) {
				QL.with(mDBContext, this).w("Could not save QPObject in "+getTableName());
			}
		}
	}
	
	public void insertJSONObject(JSONObject objectJSON) throws UnknownTableColumnException {
		// Replacing the mapper first keeps values from the previous row out of the new one.
		setDataMapper(new QMDatabaseDataMapper(mDBContext, mDatabaseManager, mTableName, mDbName));
		setWithJSONObject(objectJSON);
	}
	
	public void setWithJSONObject(JSONObject objectJSON) throws UnknownTableColumnException {
		getDataMapper().setValuesWithJSON(objectJSON);
	}
	
	public boolean exists() {
		return getDataMapper().exists();
	}
	
	public void save() throws Exception {
		getDataMapper().save();
	}
	
	public void save(String uniqueKey) throws Exception {
		getDataMapper().save(uniqueKey);
	}
	
	public void update() throws Exception {
		getDataMapper().update();
	}
	
	public void delete(String keyValue) throws QMDataMapperException {
		getDataMapper().delete(getTableName(), keyValue, "");
	}
	
	public void deleteWhere(String whereClause) throws QMDataMapperException {
		getDataMapper().deleteWhere(getClass(), whereClause, "");
	}
	
	public void deleteAll() throws QMDataMapperException {		
	}
	
	public long getId() {
		return getDataMapper().getId();
	}
	
	public void setId(long _id) {
		getDataMapper().setValue(QMObject._id, Long.valueOf(_id));
	}
	
	public String getObjectId() {
		return getDataMapper().getObjectId();
	}
	
	public void setIsActive(boolean isActive) {
		getDataMapper().setValue(QMActive, isActive ? "1" : "0");
	}
	
	/**
	 * An empty or null value counts as inactive, and a one-character value is active only when it
	 * is "1". Anything longer goes through Boolean.parseBoolean, so "true" or "TRUE" is active and
	 * "yes" is not.
	 */
	public boolean isActive() {
		String result = getDataMapper().getString(QMActive);
		if(TextUtils.isEmpty(result)){
			return false;
		}else if (result.length() == 1) {	
			return "1".equals(result);
		}else{
			return Boolean.parseBoolean(result);
		}
	}
	
	public void invalidate() {
		getDataMapper().invalidate();
	}

	/**
	 * Failures are logged and swallowed, so the caller is not told that the row stayed active.
	 */
	public void inActivate() {
		try{
			getDataMapper().inactivate();
		}catch(Exception e){
			QL.with(mDBContext, this).w("Could not inactivate QPObject in "+getTableName());
		}
	}

	protected QMDatabaseManager getDatabaseManager() {
		return mDatabaseManager;
	}
	
}
