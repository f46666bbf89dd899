/*
 * Concrete track DAO. The init overloads build QMTrack objects bound to the database context and
 * manager that QMBaseDAO supplies, and getListingData returns a raw cursor over the Tracks table.
 */
package com.dralatix.conference.tracks.dao;

import android.database.Cursor;

import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Track queries against ConferenceDB; the listing keeps active, published tracks in sort order.
 */
public class TrackDAOCore extends TrackDAO {

    private final QMQuickEvent mQMQuickEvent;

    public TrackDAOCore(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager, QMQuickEvent quickEvent) {
        super(context, localeAccessor, dbManager);
        mQMQuickEvent = quickEvent;
    }

    public QMQuickEvent getQMQuickEvent() {
        return mQMQuickEvent;
    }

    /**
     * Each factory forwards its argument to the matching QMTrack constructor. An empty track, a
     * cursor row, a positioned cursor row, a string id and a long _id therefore all yield tracks
     * that share this DAO's context and manager.
     */
    @Override
    public QMTrack init() {
        return new QMTrack(getDbContext(), getDBManager());
    }

    @Override
    public QMTrack init(Cursor cursor) {
        return new QMTrack(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMTrack init(Cursor cursor, int position) {
        return new QMTrack(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMTrack init(String objectId) {
        return new QMTrack(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMTrack init(long _id) {
        return new QMTrack(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Filters on qmActive and publish both equal to "1", then orders by sortOrder and next by
        // title, so tracks with the same sortOrder appear sorted by title.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMTrack.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(QMTrack.Publish, "1")
                .setOrderBy(QMTrack.SortOrder, QMTrack.Title)
                .execute();
    }
}
