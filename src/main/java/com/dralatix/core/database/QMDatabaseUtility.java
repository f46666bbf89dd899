/*
 * Builds, from a QMDBContext and a database name, the one string key that keeps apart the open
 * databases of different apps and locales.
 */
package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

/**
 * Helpers for naming open databases.
 */
public class QMDatabaseUtility {

	/**
	 * The key under which the database manager keeps an open database: one per app id, locale and
	 * database name, e.g. "1234_en_US_ConferenceDB". The locale is part of every key because a
	 * database of one locale has the ConferenceDB of that locale attached.
	 */
	public static String getDatabaseKey(QMDBContext dbContext, String dbName) {
		return dbContext.getAppId() + "_" + dbContext.getLocale() + "_" + dbName;
	}
}
