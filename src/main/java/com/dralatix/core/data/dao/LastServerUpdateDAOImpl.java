/*
 * Each row is addressed by an object id built from attendee id, type and locale, so reading and
 * writing a timestamp is a lookup by that id rather than a query. Both accessors load the row, act
 * on it, and call invalidate on every loaded object before returning; setLastServerUpdate creates
 * the row when the lookup finds none. clearTable bypasses the objects and deletes from UserInfoDB
 * directly.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMLastServerUpdate;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Keeps one QMLastServerUpdate row per attendee id, type and locale in the event's UserInfoDB.
 */
public class LastServerUpdateDAOImpl extends LastServerUpdateDAO {

	public LastServerUpdateDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
		super(context, localeAccessor, dbManager);
	}

	@Override
	public QMLastServerUpdate init() {
		return new QMLastServerUpdate(getDbContext(), getDBManager());
	}

	@Override
	public QMLastServerUpdate init(Cursor cursor) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMLastServerUpdate init(Cursor cursor, int atPosition) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), cursor, atPosition);
	}

	@Override
	public QMLastServerUpdate init(String objectId) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMLastServerUpdate init(long _id) {
		return new QMLastServerUpdate(getDbContext(), getDBManager(), _id);
	}

	/**
	 * The object id of a row, e.g. "_dbUpdate_en_US" for the database of en_US, which no attendee
	 * owns; null parts count as empty.
	 */
	static String getLastServerUpdateId(String attendeeId, String type, String locale) {
		// Null and empty parts give the same id, e.g. (null, "project", "en_US") and ("",
		// "project", "en_US") both give "_project_en_US".
		return nonNull(attendeeId) + "_" + nonNull(type) + "_" + nonNull(locale);
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	@Override
	public long getLastServerUpdate(String attendeeId, String type, String locale) {
		QMLastServerUpdate obj = init(getLastServerUpdateId(attendeeId, type, locale));
		long lastServerUpdate = 0;
		if (obj.exists()) {
			lastServerUpdate = obj.getTimestamp();
		}
		// Called in both branches, so the loaded object is invalidated even when no row matched.
		obj.invalidate();
		return lastServerUpdate;
	}

	/**
	 * Replaces the stored timestamp; a failed write is logged, and the next request then asks
	 * from the older timestamp.
	 */
	@Override
	public void setLastServerUpdate(String attendeeId, String type, String locale, long lastServerUpdate) {
		String lastServerUpdateId = getLastServerUpdateId(attendeeId, type, locale);
		QMLastServerUpdate obj = null;
		try {
			obj = init(lastServerUpdateId);
			if (!obj.exists()) {
				// The probe object that found nothing is invalidated before a fresh one replaces
				// it, so only the new object is saved.
				obj.invalidate();
				obj = init();
				obj.setLastServerUpdateId(lastServerUpdateId);
				obj.setAttendeeId(nonNull(attendeeId));
				// type is stored as given, not passed through nonNull like the other two, so a
				// null type stays null in its column while the id uses an empty part.
				obj.setType(type);
				obj.setLocale(nonNull(locale));
			}
			obj.setTimestamp(lastServerUpdate);
			obj.save();
		} catch (Exception e) {
			QL.with(getQMContext(), this).e(String.format("Could not save the last server update %s=%s", lastServerUpdateId, lastServerUpdate), e);
		} finally {
			// obj stays null only when init itself throws; otherwise whichever object is current,
			// loaded or new, is invalidated.
			if (obj != null) {
				obj.invalidate();
			}
		}
	}

	@Override
	public void clearTable() {
		// Runs on the UserInfoDB of this DAO's db context and closes what runQuery returns at
		// once, as only the delete's effect matters.
		getDBManager().getQMDatabase(getDbContext(), "UserInfoDB")
				.runQuery("DELETE FROM " + QMLastServerUpdate.TABLE_NAME).close();
	}

	/**
	 * The timestamps have no list screen.
	 */
	@Override
	public Cursor getListingData() {
		return null;
	}
}
