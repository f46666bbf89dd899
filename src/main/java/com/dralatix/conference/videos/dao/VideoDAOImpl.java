/*
 * Database-backed video DAO that reads the Videos table of the conference database; each init
 * overload wraps a new video object around the DAO's database context and manager.
 */
package com.dralatix.conference.videos.dao;

import android.database.Cursor;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class VideoDAOImpl extends VideoDAO {

    public VideoDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(context, QMLocaleAccessor, dbManager);
    }

    @Override
    public QMVideo init() {
        return new QMVideo(getDbContext(), getDBManager());
    }

    @Override
    public QMVideo init(Cursor cursor) {
        return new QMVideo(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMVideo init(Cursor cursor, int position) {
        // Builds the video from the row at the given cursor position, as used for list clicks and
        // search widgets.
        return new QMVideo(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMVideo init(String objectId) {
        return new QMVideo(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMVideo init(long id) {
        return new QMVideo(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Only rows with qmActive set to 1 are listed, ordered by sortOrder and then by title
        // ignoring case.
        return createQuery(getDbContext(), "ConferenceDB")
            .setSelect("*")
            .setFrom("Videos")
            .setWhere("qmActive = 1")
            .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
            .execute();
    }

    @Override
    public Cursor getVideosByTitle(String query) {
        // escape single quotes so the search text stays inside the SQL string literal
        String safeQuery = query != null ? query.replace("'", "''") : null;
        // In the format string "%%" yields a literal percent sign, so a query of "Tom's" ends up
        // as title LIKE '%Tom''s%': a substring match on active rows, ordered the same way as the
        // listing.
        return createQuery(getDbContext(), "ConferenceDB")
            .setSelect("*")
            .setFrom("Videos")
            .setWhereClause("qmActive", "1")
            .setWhere(String.format("%s LIKE '%%%s%%'", "title", safeQuery))
            .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
            .execute();

    }
}
