/*
 * Implements the analytics DAO against the Analytics table of the UserInfoDB database. Reads go
 * through the shared query builder, and the delete is a raw SQL statement. The init overloads wrap
 * the DB context and manager into QMAnalytics objects built blank, from a cursor, from an ID or
 * from JSON. Single-value lookups close their own cursor, while methods returning a cursor leave
 * closing to the caller.
 */
package com.dralatix.conference.analytics.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.analytics.v1.QMAnalytics;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class AnalyticsDAOImpl extends AnalyticsDAO {

	public AnalyticsDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager manager) {
		super(context, localeAccessor, manager);
	}
	
	@Override
	public QMAnalytics init() {
		return new QMAnalytics(getDbContext(), getDBManager());
	}

	@Override
	public QMAnalytics init(Cursor cursor) {
		return new QMAnalytics(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMAnalytics init(Cursor cursor, int location) {
		return new QMAnalytics(getDbContext(), getDBManager(), cursor, location);
	}
	
	@Override
	public QMAnalytics init(String dbID) {
		return new QMAnalytics(getDbContext(), getDBManager(), dbID);
	}

	@Override
	public QMAnalytics init(long localID) {
		return new QMAnalytics(getDbContext(), getDBManager(), localID);
	}

	@Override
	public QMAnalytics init(JSONObject jo) throws UnknownTableColumnException {
		// Starts from a blank object and copies the JSON fields in; an UnknownTableColumnException
		// from setWithJSONObject reaches the caller.
		QMAnalytics analytics = init();
		analytics.setWithJSONObject(jo);
		return analytics;
	}

	@Override
	public Cursor getListingData() {
		// Returns every row of whichever single session ID the inner query picks after ordering by
		// timestamp with limit 1.
		String q = "SELECT * FROM Analytics WHERE sessionID IN " +
				"(SELECT DISTINCT sessionID FROM Analytics ORDER BY timestamp ASC LIMIT 1)";
		return createQuery (getDbContext(), "UserInfoDB").execute(q);
	}	
	
	@Override
	public String getEarliestSessionId() {
		String sessionId = null;
		Cursor c = createQuery(getDbContext(),"UserInfoDB")
				.setSelect("sessionID")
				.addDistinct()
				.setFrom("Analytics")
				.setOrderBy("timestamp ASC")
				.setLimit("1")
				.execute();
		// Returns null when the table is empty or the first session ID is empty, never an empty
		// string.
		if (c.getCount() > 0){
			c.moveToFirst();
			String sessionIdTmp = c.getString(0);
			if (!TextUtils.isEmpty(sessionIdTmp)){
				sessionId = sessionIdTmp;
			}
		}
		c.close();
		return sessionId;
	}

	@Override
	public Cursor getAllSessionIds() {
		Cursor c = createQuery(getDbContext(),"UserInfoDB")
				.setSelect("sessionID")
				.addDistinct()
				.setFrom("Analytics")
				.setOrderBy("timestamp ASC")
				.execute();
		return c;
	}

	@Override
	public String getEarliestTimeStampForSessionId(String sessionId) {
		String timeStamp = null;
		Cursor c = createQuery(getDbContext(),"UserInfoDB")
				.setSelect("timestamp")
				.setFrom("Analytics")
				.setWhereClause("sessionID", sessionId)
				.setOrderBy("timestamp ASC")
				.setLimit("1")
				.execute();
		// Null when the session has no rows; the timestamp comes back as stored text, unparsed.
		if (c.getCount() > 0){
			c.moveToFirst();
			timeStamp = c.getString(0);
		}
		c.close();
		return timeStamp;
	}

	@Override
	public boolean hasStartSessionAnalyticsForSessionId(String sessionId) {
		boolean isStarting = false;
		// A null or empty session ID yields false without touching the database.
		if(!TextUtils.isEmpty(sessionId)){
			//check if event is in the analytics table
			Cursor c = createQuery(getDbContext(),"UserInfoDB")
					.setSelect("*")
					.setFrom("Analytics")
					.setWhereClause("sessionID", sessionId)
					.setWhereClause("methodName", "startSession")
					.setOrderBy("timestamp ASC")
					.execute();
			// Only the row count matters: any startSession row for the session makes this true.
			isStarting = c.getCount() > 0;
			c.close();
		}
		return isStarting;
	}

	@Override
	public Cursor getAnalyticsForSessionId(String sessionId) {
		Cursor c = createQuery(getDbContext(),"UserInfoDB")
				.setSelect("*")
				.setFrom("Analytics")
				.setWhereClause("sessionID", sessionId)
				.setOrderBy("timestamp ASC")
				.execute();
		// The caller owns this open cursor and must close it.
		return c;
	}

	@Override
	public void clearAnalytics(String sessionId, String... rowIds) {
		//only execute if rowIds is not empty
		if(rowIds != null && rowIds.length != 0){
			String idList = "";
			// Joins the IDs with commas, so 3 and 7 become (3, 7); each ID is inserted as given,
			// unquoted.
			for(String rowID : rowIds){
				if(!TextUtils.isEmpty(idList)){
					idList += ", ";
				}
				idList += rowID;
			} 
			idList = "(" + idList + ")";
			// quote the session id as an SQL string literal
			String sessionIdParam = sessionId == null ? null : "'" + sessionId.replace("'", "''") + "'";
			String query = String.format("DELETE FROM %s WHERE %s = %s and %s in %s", "Analytics", "sessionID", sessionIdParam, "_id", idList);
			QMDatabase userInfoDB = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB");
			try{
				userInfoDB.execSQL(query);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
