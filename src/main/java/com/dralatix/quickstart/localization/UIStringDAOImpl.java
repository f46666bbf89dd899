/*
 * Looks up one UI string per call. getValue builds a database context from the event's app id and
 * the currently selected locale, then gets that context's ConferenceDB from the database manager
 * and runs a single-row query.
 */
package com.dralatix.quickstart.localization;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Reads the UiStrings table of the event's ConferenceDB for the selected locale (the database
 * file is per locale). A row is keyed by uiStringId and holds its text in value; only active rows
 * count.
 */
public class UIStringDAOImpl implements UIStringDAO {

	static final String DB_NAME = "ConferenceDB";
	/**
	 * Because of LIMIT 1, when several active rows share an id, only the first row the database
	 * returns is used.
	 */
	static final String QUERY = "SELECT value FROM UiStrings WHERE uiStringId = ? AND qmActive = '1' LIMIT 1";

	private final QMContext qmContext;
	private final QMLocaleAccessor localeAccessor;
	private final QMDatabaseManager databaseManager;

	public UIStringDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		this.qmContext = qmContext;
		this.localeAccessor = localeAccessor;
		this.databaseManager = databaseManager;
	}

	@Override
	public String getValue(String key) {
		// Built again on every call, so a locale switch takes effect on the next lookup without a
		// new DAO.
		QMDBContext dbContext = new QMDBContext(qmContext.getAppId(), localeAccessor.getSelectedLocale());
		QMDatabase database = databaseManager.getQMDatabase(dbContext, DB_NAME);
		String value = null;
		Cursor cursor = database.runQuery(QUERY, new String[]{key});
		try {
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
		} finally {
			// Closed in finally so the cursor is released even if reading the column throws.
			cursor.close();
		}
		return value;
	}
}
