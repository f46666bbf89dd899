/*
 * Implements the targeting DAO: the init overloads build QMAnnouncementTargeting rows bound to
 * this DAO's db context and manager, and both queries go through createQuery on ConferenceDB with
 * the same active filter. The listing covers every announcement's rules, while
 * getItemsForAnnouncement narrows them to one announcement.
 */
package com.dralatix.conference.announcementtargetings.dao;

import android.database.Cursor;

import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Targeting rule queries against ConferenceDB; only rows with qmActive set to 1 are read.
 */
public class AnnouncementTargetingsDAOImpl extends AnnouncementTargetingsDAO {

	public AnnouncementTargetingsDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager QMDbManager) {
		super(context, QMLocaleAccessor, QMDbManager);
	}

	@Override
	public QMAnnouncementTargeting init() {
		return new QMAnnouncementTargeting(getDbContext(), getDBManager());
	}

	@Override
	public QMAnnouncementTargeting init(Cursor cursor) {
		return new QMAnnouncementTargeting(getDbContext(), getDBManager(), cursor);
	}

	/**
	 * i is the cursor position the row is read from.
	 */
	@Override
	public QMAnnouncementTargeting init(Cursor cursor, int i) {
		return new QMAnnouncementTargeting(getDbContext(), getDBManager(), cursor, i);
	}

	@Override
	public QMAnnouncementTargeting init(String objectId) {
		return new QMAnnouncementTargeting(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMAnnouncementTargeting init(long _id) {
		return new QMAnnouncementTargeting(getDbContext(), getDBManager(), _id);
	}

	@Override
	public Cursor getListingData() {
		// Ordering by announcement id first keeps each announcement's rules together, and
		// sortOrder inside each group gives the order in which they combine.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMAnnouncementTargeting.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(QMAnnouncementTargeting.AnnouncementId, QMAnnouncementTargeting.SortOrder)
				.execute();
	}

	/**
	 * Two chained setWhereClause calls restrict the same query by the active flag and by the
	 * announcement; sorting by sortOrder alone is enough because every row belongs to one
	 * announcement.
	 */
	@Override
	public Cursor getItemsForAnnouncement(String announcementId) {
		// The rules are folded in this order by the announcement DAO, the first one setting the
		// starting result.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMAnnouncementTargeting.TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(QMAnnouncementTargeting.AnnouncementId, announcementId)
				.setOrderBy(QMAnnouncementTargeting.SortOrder)
				.execute();
	}
}
