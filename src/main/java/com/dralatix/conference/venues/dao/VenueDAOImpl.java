/*
 * Data access for venues in the conference database: each query adds its filters and ordering to a
 * query builder and returns the live cursor, and the init overloads wrap a context, manager and a
 * cursor row, object id or row id into a QMVenue. findByEventId takes the first row of
 * findAllByEventId, and getEventLocationWithVenue builds on findByEventId to make one display
 * string from an event's own location and its venue's name.
 */
package com.dralatix.conference.venues.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class VenueDAOImpl extends VenueDAO{

	public VenueDAOImpl(QMContext dbContext, QMLocaleAccessor localeAccessor,
			QMDatabaseManager dbManager) {
		super(dbContext, localeAccessor, dbManager);
	}

	@Override
	public QMVenue init() {
		return new QMVenue(getDbContext(), getDBManager());
	}

	@Override
	public QMVenue init(Cursor cursor) {
		return new QMVenue(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMVenue init(Cursor cursor, int position) {
		return new QMVenue(getDbContext(), getDBManager(), cursor, position);
	}

	@Override
	public QMVenue init(String objectId) {
		return new QMVenue(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMVenue init(long _id) {
		return new QMVenue(getDbContext(), getDBManager(), _id);
	}

	@Override
	public Cursor getListingData() {
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom(QMVenue.TABLE_NAME)
				.setWhereClause(QMVenue.QmActive, "1")
				.setWhereClause(QMVenue.Publish, "1")
				.setOrderBy(QMVenue.VenueOrder, QMDatabaseQuery.noCase(QMVenue.VenueType), QMVenue.SortOrder, QMDatabaseQuery.noCase(QMVenue.Name))
				.execute();
	}

	@Override
	public QMVenue findByEventId(String eventId) {
		QMVenue venueObject = null;
		Cursor c = findAllByEventId(eventId);
		int eventCount = c.getCount();
		if (eventCount > 0) {
			c.moveToFirst();
			venueObject = init(c);
		}else{
			c.close();
		}
		return venueObject;
	}

	@Override
	public Cursor findAllByEventId(String eventId) {
		return createQuery(getDbContext(), "ConferenceDB")
		.setSelect("*")
		.setFrom(QMVenue.TABLE_NAME)
		.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventVenueLinks", QMVenue.VenueId)
		.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId", "EventVenueLinks", "eventId")
		.setWhereClause(QMVenue.TABLE_NAME + "." + QMVenue.QmActive, "1")
		.setWhereClause("EventVenueLinks.qmActive", "1")
		.setWhereClause("EventVenueLinks.eventId", eventId)
		.setOrderBy(QMVenue.SortOrder, QMDatabaseQuery.noCase(QMVenue.Name))
		.execute();
	}

	@Override
	public Cursor getVenuesFilterByTitle(String title) {
		// Escape single quotes so the title cannot break out of the LIKE literal
		String safeTitle = title == null ? null : title.replace("'", "''");
		return createQuery(getDbContext(), "ConferenceDB").setSelect("*").setFrom(QMVenue.TABLE_NAME)
                .setWhere(QMVenue.QmActive + " = 1",
                        QMVenue.Publish + " = 1",
                        String.format("%s like  '%%%s%%'", QMVenue.Name, safeTitle))
                .setOrderBy(QMDatabaseQuery.noCase(QMVenue.Name)).execute();
	}

	@Override
	public String getEventLocationWithVenue(QMEvent e) {
		String venueLocation = "";
		QMVenue v = findByEventId(e.getEventId());
		if (v != null) {
			venueLocation += v.getName();
			// invalidate is called as soon as the name has been read, because the venue object is
			// not used after this point.
			v.invalidate();
		}
		String eventLocation = "";
		if (!TextUtility.isEmpty(e.getLocation())) {
			eventLocation = e.getLocation();
		}
		if (!TextUtils.isEmpty(eventLocation) &&  !TextUtils.isEmpty(venueLocation)){
			eventLocation += " - " + venueLocation;
		} else if(!TextUtils.isEmpty(venueLocation)){
			eventLocation += venueLocation;
		}
		return eventLocation;

	}

}
