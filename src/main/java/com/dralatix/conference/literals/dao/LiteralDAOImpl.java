/*
 * Looks up one literal's text by key in the Literals table of the event's ConferenceDB. Each call
 * builds a database context from the app id and the locale selected at that moment, so a locale
 * change takes effect on the next lookup without a new object. It then runs a parameterized query
 * and reads the first column of the first row.
 */
package com.dralatix.conference.literals.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Reads the Literals table of the event's ConferenceDB (selected locale). A row is keyed by
 * literalId and holds its text in value; only active rows count.
 */
public class LiteralDAOImpl implements LiteralDAO {

	static final String DB_NAME = "ConferenceDB";
	/**
	 * The key is bound as a parameter, not joined into the SQL text, and LIMIT 1 means at most one
	 * active row is read.
	 */
	static final String QUERY = "SELECT value FROM Literals WHERE literalId = ? AND qmActive = '1' LIMIT 1";

	private final QMContext qmContext;
	private final QMLocaleAccessor localeAccessor;
	private final QMDatabaseManager databaseManager;

	public LiteralDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		this.qmContext = qmContext;
		this.localeAccessor = localeAccessor;
		this.databaseManager = databaseManager;
	}

	@Override
	public String getLiteralStringByKey(String key) {
		QMDBContext dbContext = new QMDBContext(qmContext.getAppId(), localeAccessor.getSelectedLocale());
		QMDatabase database = databaseManager.getQMDatabase(dbContext, DB_NAME);
		String value = null;
		Cursor cursor = database.runQuery(QUERY, new String[]{key});
		try {
			// moveToFirst is false on an empty result, so an unknown or inactive key leaves value
			// null.
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
		} finally {
			// The cursor is closed in finally, so it is released even when reading the value
			// throws.
			cursor.close();
		}
		return value;
	}
}
