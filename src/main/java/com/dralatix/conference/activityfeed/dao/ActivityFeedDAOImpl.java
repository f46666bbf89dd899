/*
 * Concrete activity feed DAO. Each init overload builds a QMActivityFeed from the database context
 * and manager, plus a cursor, a cursor and position, or a string or numeric key.
 * isUserGalleryInFeed runs one filtered query on the feed table.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.model.QMActivityFeed;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class ActivityFeedDAOImpl extends ActivityFeedDAO {
    /**
     * @param dbContext     database context
     * @param localeAccessor locale accessor
     * @param dbManager     database manager
     */
    public ActivityFeedDAOImpl(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(dbContext, localeAccessor, dbManager);
    }

    @Override
    public QMActivityFeed init() {
        return new QMActivityFeed(getDbContext(), getDBManager());
    }

    @Override
    public QMActivityFeed init(Cursor cursor) {
        return new QMActivityFeed(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMActivityFeed init(Cursor cursor, int position) {
        return new QMActivityFeed(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMActivityFeed init(String keyId) {
        return new QMActivityFeed(getDbContext(), getDBManager(), keyId);
    }

    @Override
    public QMActivityFeed init(long key_id) {
        return new QMActivityFeed(getDbContext(), getDBManager(), key_id);
    }

    @Override
    public Cursor getListingData() {
        // There is no listing query here, so callers get a null cursor.
        return null;
    }

    //query the feed for an active entry linking to the user created gallery
    @Override
    public boolean isUserGalleryInFeed() {

        // Selects rows from the ActivityFeed table in ConferenceDB with three where conditions:
        // entityTableName is Gallerys, entityId is userGallery and qmActive is 1.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("ActivityFeed")
                .setWhereClause("entityTableName", "Gallerys")
                .setWhereClause("entityId", "userGallery")
                .setWhereClause("qmActive", "1");

        Cursor cursor = query.execute();
        // True only when a cursor came back with at least one row; a null cursor counts as not
        // present.
        boolean exists = cursor != null && cursor.getCount() > 0;
        // The cursor is closed before returning, whether or not rows were found.
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }
}
