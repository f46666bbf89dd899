/*
 * Implements photo data access against the Photos table of ConferenceDB. Every query here keeps
 * only photos with status Approved, qmActive set to 1 and a non-empty large or medium image URL,
 * so listings, the gallery modification time and the feed agree on which photos count. The feed
 * queries also inner-join ActivityFeed and Gallerys, keeping only photos whose gallery is
 * published, active and has a feed entry, and can narrow by gallery, page and comment word.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class PhotoDAOImpl extends PhotoDAO {

    public PhotoDAOImpl(QMContext context, QMLocaleAccessor config,
                        QMDatabaseManager database) {
        super(context, config, database);
    }

    /**
     * Each init overload builds a QMPhoto bound to this DAO's database context and manager, either
     * empty or loaded from a cursor row (optionally at an offset), an object id or a row id.
     */
    @Override
    public QMPhoto init() {
        return new QMPhoto(this.getDbContext(), this.getDBManager());
    }

    @Override
    public QMPhoto init(Cursor cursor) {
        return new QMPhoto(this.getDbContext(), this.getDBManager(), cursor);
    }

    @Override
    public QMPhoto init(Cursor cursor, int offset) {
        return new QMPhoto(this.getDbContext(), this.getDBManager(), cursor, offset);
    }

    @Override
    public QMPhoto init(String objectId) {
        return new QMPhoto(this.getDbContext(), this.getDBManager(), objectId);
    }

    @Override
    public QMPhoto init(long _id) {
        return new QMPhoto(this.getDbContext(), this.getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        QMDatabaseQuery queryBuilder = this.createQuery(this.getDbContext(), "ConferenceDB");
        // A photo with only a small image URL is left out by the LENGTH condition; rows sort by
        // sortOrder and then newest created first.
        queryBuilder.setSelect("*")
                .setFrom("Photos")
                .setWhereClause("qmActive", "1")
                .setWhereClause("status", "Approved")
                .setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
                .setOrderBy("sortOrder", "created DESC");
        return queryBuilder.execute();
    }

    @Override
    public Cursor getListingData(String galleryId) {
        QMDatabaseQuery queryBuilder = this.createQuery(this.getDbContext(), "ConferenceDB");
        // Uses the same filters and order as the unscoped listing, narrowed to photos whose
        // galleryId equals the argument.
        queryBuilder.setSelect("*")
                .setFrom("Photos")
                .setWhereClause("qmActive", "1")
                .setWhereClause("status", "Approved")
                .setWhereClause("galleryId", galleryId)
                .setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
                .setOrderBy("sortOrder", "created DESC");
        return queryBuilder.execute();
    }

    @Override
    public String modifiedTimeOfGalleryBasedOnMostRecentPhoto(String objectId) {
        QMDatabaseQuery latestModifiedPhotoQuery = createQuery(this.getDbContext(), "ConferenceDB");
        // Matching photos are sorted by modifiedTimestamp descending so that the first row holds
        // the gallery's newest modification time.
        Cursor photo = latestModifiedPhotoQuery
                .setSelect("modifiedTimestamp")
                .setFrom("Photos")
                .setWhereClause("status", "Approved")
                .setWhereClause("qmActive", "1")
                .setWhereClause("galleryId", objectId)
                .setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
                .setOrderBy("modifiedTimestamp DESC").execute();
        // Defaults to an empty string when the gallery has no qualifying photos; the cursor is
        // closed before returning in both cases.
        String toReturn = "";
        if (photo.getCount() > 0) {
            toReturn = photo.getString(0);
        }
        photo.close();
        return toReturn;
    }

    @Override
    public Cursor getRecentPhotosForActivityFeed(String galleryId, final int start, final int max) {
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");

        // ActivityFeed is joined on entityTableName equal to Gallerys and entityId matching
        // Gallerys.galleryId, so a photo appears only when its gallery has a feed entry; Gallerys
        // is then joined on galleryId and must be published and active.
        query.setSelect("*")
                .setFrom("Photos")
                .setWhereClause("Photos", "status", "Approved")
                .setWhereClause("Photos", "qmActive", "1")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ActivityFeed",
                        QMDatabaseQuery.createParameter("ActivityFeed", "entityTableName", "Gallerys")
                                + " and " +
                                QMDatabaseQuery.createParameter("ActivityFeed", "entityId", "Gallerys", "galleryId"), true)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Gallerys", "galleryId")
                .setWhereClause("Gallerys", "publish", "1")
                .setWhereClause("Gallerys", "qmActive", "1")
                .setWhere("(LENGTH(Photos.largeImageUrl) > 0"
                        + " OR "
                        + "LENGTH(Photos.mediumImageUrl) > 0)")
                .setOrderBy("Photos.modifiedTimestamp DESC");

        // An empty gallery id adds no gallery condition, so the result spans all qualifying
        // galleries.
        if(!TextUtility.isEmpty(galleryId)) {
            query.setWhereClause("Photos", "galleryId", galleryId);
        }

        // Paging applies only with a non-negative start and a positive max; for example, start 0
        // with max 0 sets no limit.
        if (start >= 0 && max > 0) {
            query.setLimit(start, max);
        }

        Cursor c = query.execute();

		return c;
    }

    @Override
    public Cursor getRecentPhotosForActivityFeed(String galleryId, final int start, final int max, String filter) {
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB");

        // Quotes are doubled so the filter stays inside the SQL string literal
        String escapedFilter = filter != null ? filter.replace("'", "''") : null;

        // Besides the shared feed conditions, the comment must contain the filter as a whole word
        // bounded by the text's start or end, a space or a newline. With the filter cat, the
        // comments cat, a cat, cat here and x\ncat\ny all match, while category does not. %% in
        // the format string yields a literal % wildcard.
        query.setSelect("*")
                .setFrom("Photos")
                .setWhereClause("Photos", "status", "Approved")
                .setWhereClause("Photos", "qmActive", "1")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ActivityFeed",
                        QMDatabaseQuery.createParameter("ActivityFeed", "entityTableName", "Gallerys")
                                + " and " +
                                QMDatabaseQuery.createParameter("ActivityFeed", "entityId", "Gallerys", "galleryId"), true)
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Gallerys", "galleryId")
                .setWhereClause("Gallerys", "publish", "1")
                .setWhereClause("Gallerys", "qmActive", "1")
                .setWhere("(LENGTH(Photos.largeImageUrl) > 0"
                        + " OR "
                        + "LENGTH(Photos.mediumImageUrl) > 0)")
                .setWhere(String.format("%1$s LIKE '%2$s' OR %1$s LIKE '%2$s %%' OR %1$s LIKE '%2$s\n%%' OR " +
                        "%1$s LIKE '%% %2$s' OR %1$s LIKE '%% %2$s\n%%' OR %1$s LIKE '%% %2$s %%' OR " +
                        "%1$s LIKE '%%\n%2$s' OR %1$s LIKE '%%\n%2$s %%' OR %1$s LIKE '%%\n%2$s\n%%'",
                        "Photos.comment", escapedFilter))
                .setOrderBy("Photos.modifiedTimestamp DESC");

        if(!TextUtility.isEmpty(galleryId)) {
            query.setWhereClause("Photos", "galleryId", galleryId);
        }

        if (start >= 0 && max > 0) {
            query.setLimit(start, max);
        }

        Cursor c = query.execute();

        return c;
    }

}
