/*
 * Declares the data-access contract for stored analytics rows grouped by session ID. It covers
 * lookups of the earliest session and its earliest timestamp, a check for a start-session entry,
 * per-session row cursors, deletion of chosen rows, and factories that build blank or JSON-filled
 * analytics objects.
 */
package com.dralatix.conference.analytics.dao;

import android.database.Cursor;

import com.dralatix.conference.analytics.v1.QMAnalytics;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class AnalyticsDAO extends QMBaseDAO<QMAnalytics>{

	public AnalyticsDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager manager) {
		super(context, localeAccessor, manager);
	}

	public abstract String getEarliestSessionId();
	/**
	 * Methods returning a Cursor hand it over open; the caller closes it.
	 */
	public abstract Cursor getAllSessionIds();
	public abstract boolean hasStartSessionAnalyticsForSessionId(String sessionId);
	public abstract String getEarliestTimeStampForSessionId(String sessionId);
	public abstract Cursor getAnalyticsForSessionId(String sessionId);
	public abstract void clearAnalytics(String sessionId, String... rowIds);
	
	@Override
	public abstract QMAnalytics init();
	public abstract QMAnalytics init(JSONObject jo) throws UnknownTableColumnException;
}
