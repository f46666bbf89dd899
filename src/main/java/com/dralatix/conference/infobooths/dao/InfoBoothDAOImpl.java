/*
 * Builds QMInfoBooth objects and runs the booth list query on ConferenceDB. Each init overload
 * wraps the DAO's database context and manager around a different row source: an empty record, a
 * cursor row, a cursor position, a string id or a row id. getListingData returns the executed
 * cursor for the listing screen.
 */
package com.dralatix.conference.infobooths.dao;

import android.database.Cursor;

import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Info booth queries against ConferenceDB; the listing keeps active, published booths in sort order.
 */
public class InfoBoothDAOImpl extends InfoBoothDAO {

	public InfoBoothDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager QMDbManager) {
		super(context, QMLocaleAccessor, QMDbManager);
	}

	@Override
	public QMInfoBooth init() {
		return new QMInfoBooth(getDbContext(), getDBManager());
	}

	@Override
	public QMInfoBooth init(Cursor cursor) {
		return new QMInfoBooth(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMInfoBooth init(Cursor cursor, int i) {
		return new QMInfoBooth(getDbContext(), getDBManager(), cursor, i);
	}

	@Override
	public QMInfoBooth init(String objectId) {
		return new QMInfoBooth(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMInfoBooth init(long _id) {
		return new QMInfoBooth(getDbContext(), getDBManager(), _id);
	}

	@Override
	public Cursor getListingData() {
		// A row is listed only when qmActive and Publish both equal "1". Rows sort by SortOrder,
		// and booths with the same SortOrder then sort by Title passed through
		// QMDatabaseQuery.noCase. The column names come from the QMInfoBooth constants, so
		// renaming a constant there changes this query too.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMInfoBooth.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(QMInfoBooth.Publish, "1")
				.setOrderBy(QMInfoBooth.SortOrder, QMDatabaseQuery.noCase(QMInfoBooth.Title))
				.execute();
	}
}
