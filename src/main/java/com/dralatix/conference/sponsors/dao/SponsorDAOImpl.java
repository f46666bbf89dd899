/*
 * Builds QMSponsor objects from every source the base DAO offers (empty, current cursor row,
 * cursor position, object id or row id), each with this DAO's db context and manager. It also runs
 * the query that feeds the sponsor list.
 */
package com.dralatix.conference.sponsors.dao;

import android.database.Cursor;

import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Sponsor queries against ConferenceDB; the listing keeps active sponsors in sort order.
 */
public class SponsorDAOImpl extends SponsorDAO {

	public SponsorDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager QMDbManager) {
		super(context, QMLocaleAccessor, QMDbManager);
	}

	@Override
	public QMSponsor init() {
		return new QMSponsor(getDbContext(), getDBManager());
	}

	@Override
	public QMSponsor init(Cursor cursor) {
		return new QMSponsor(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMSponsor init(Cursor cursor, int i) {
		return new QMSponsor(getDbContext(), getDBManager(), cursor, i);
	}

	@Override
	public QMSponsor init(String objectId) {
		return new QMSponsor(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMSponsor init(long _id) {
		return new QMSponsor(getDbContext(), getDBManager(), _id);
	}

	@Override
	public Cursor getListingData() {
		// Keeps only rows whose qmActive is "1", ordered by sortOrder and then by company name
		// ignoring case; e.g. "beta" and "Alpha", both at sortOrder 1, come out Alpha and then
		// beta.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMSponsor.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(QMSponsor.SortOrder, QMDatabaseQuery.noCase(QMSponsor.Company))
				.execute();
	}
}
