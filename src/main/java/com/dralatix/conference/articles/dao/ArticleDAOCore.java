/*
 * Concrete article DAO: the init overloads wrap rows, cursors and ids in QMArticle objects tied to
 * this DAO's db context and manager, and getListingData builds the article list query.
 */
package com.dralatix.conference.articles.dao;

import android.database.Cursor;

import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Article queries against ConferenceDB; the listing keeps active articles, the newest first.
 */
public class ArticleDAOCore extends ArticleDAO {

    public ArticleDAOCore(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMArticle init() {
        return new QMArticle(getDbContext(), getDBManager());
    }

    @Override
    public QMArticle init(Cursor cursor) {
        return new QMArticle(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMArticle init(Cursor cursor, int position) {
        return new QMArticle(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMArticle init(String objectId) {
        return new QMArticle(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMArticle init(long _id) {
        return new QMArticle(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Sort keys apply in sequence: explicit sortOrder first, then pubDate descending, which
        // works on the fixed-width text because its order equals time order, then title without
        // regard to case. An article with a zeroed date therefore lands after the dated articles
        // that share its sortOrder.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMArticle.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy(QMArticle.SortOrder, QMArticle.PubDate + " DESC", QMDatabaseQuery.noCase(QMArticle.Title))
                .execute();
    }
}
