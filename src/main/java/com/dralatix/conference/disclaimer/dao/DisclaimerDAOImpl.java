/*
 * Supplies the base DAO with QMDisclaimer factories. Each is built on this DAO's database context
 * and manager and differs only in how the row is located. Disclaimers are listed through the base
 * class's query builder.
 */
package com.dralatix.conference.disclaimer.dao;

import android.database.Cursor;

import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Disclaimer queries against UserInfoDB.
 */
public class DisclaimerDAOImpl extends DisclaimerDAO {

	public DisclaimerDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager QMDbManager) {
		super(context, QMLocaleAccessor, QMDbManager);
	}

	@Override
	public QMDisclaimer init() {
		return new QMDisclaimer(getDbContext(), getDBManager());
	}

	@Override
	public QMDisclaimer init(Cursor cursor) {
		return new QMDisclaimer(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMDisclaimer init(Cursor cursor, int i) {
		return new QMDisclaimer(getDbContext(), getDBManager(), cursor, i);
	}

	/**
	 * The String form locates the row by object id; the long form below locates it by row id.
	 */
	@Override
	public QMDisclaimer init(String objectId) {
		return new QMDisclaimer(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMDisclaimer init(long _id) {
		return new QMDisclaimer(getDbContext(), getDBManager(), _id);
	}

	/**
	 * The active disclaimers, the last stored first; the component reads the first row as the
	 * active disclaimer.
	 */
	@Override
	public Cursor getListingData() {
		// Rows whose qmActive is anything but "1" are left out, so when every stored disclaimer is
		// inactive the cursor is empty.
		return createQuery(getDbContext(), "UserInfoDB")
				.setSelect("*")
				.setFrom(QMDisclaimer.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy("_id DESC")
				.execute();
	}
}
