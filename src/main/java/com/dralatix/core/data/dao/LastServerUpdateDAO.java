/*
 * Each timestamp is addressed by three strings, so callers must pass the same attendee id, type
 * and locale when reading as when writing. Implementations supply storage.
 */
package com.dralatix.core.data.dao;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.model.QMLastServerUpdate;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The timestamps of the last data received from the server, by attendee id, type and locale, so
 * that the next request asks only for what changed since. A null and an empty attendee id or
 * locale are the same.
 */
public abstract class LastServerUpdateDAO extends QMBaseDAO<QMLastServerUpdate> {

	/**
	 * The types the core code records; components record theirs under their own keys.
	 */
	public enum LASTSERVERUPDATE_TYPE {
		/**
		 * Their names form the type part of a row's id, as in "_dbUpdate_en_US".
		 */
		dbUpdate, project, messaging, quickMeeting
	}

	public LastServerUpdateDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(context, localeAccessor, dbManager);
	}

	/**
	 * @return the stored timestamp, or 0 when none is stored (the server then sends everything)
	 */
	public abstract long getLastServerUpdate(String attendeeId, String type, String locale);

	/**
	 * Later calls with the same three keys overwrite, so only the newest timestamp is kept.
	 */
	public abstract void setLastServerUpdate(String attendeeId, String type, String locale, long lastServerUpdate);

	/**
	 * Forgets every stored timestamp.
	 */
	public abstract void clearTable();
}
