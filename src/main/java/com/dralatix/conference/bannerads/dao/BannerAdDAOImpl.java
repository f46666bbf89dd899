/*
 * Supplies banner-ad records. Each init overload wraps a QMBannerAd around this DAO's database
 * context and manager, built empty, from a cursor row, from a cursor at an index, or from an
 * object id or numeric id. getListingData returns the rows the rotation shows.
 */
package com.dralatix.conference.bannerads.dao;

import android.database.Cursor;

import com.dralatix.conference.bannerads.model.QMBannerAd;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class BannerAdDAOImpl extends BannerAdDAO {

    public BannerAdDAOImpl(final QMContext c, final QMLocaleAccessor localeAccessor, final QMDatabaseManager dbManager) {
        super(c, localeAccessor, dbManager);
    }

    @Override
    public QMBannerAd init() {
        return new QMBannerAd(getDbContext(), getDBManager());
    }

    @Override
    public QMBannerAd init(final Cursor cursor) {
        return new QMBannerAd(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMBannerAd init(final Cursor cursor, final int index) {
        return new QMBannerAd(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMBannerAd init(final String objectId) {
        return new QMBannerAd(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMBannerAd init(final long id) {
        return new QMBannerAd(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Selects every column of BannerAds rows flagged qmActive = 1 whose rotateInterval is
        // positive, ordered by sortOrder. The caller owns the returned cursor and must close it.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("BannerAds")
                .setWhereClause("qmActive", "1")
                .setWhere("rotateInterval > 0")
                .setOrderBy("sortOrder")
                .execute();
    }

}
