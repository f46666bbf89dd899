/*
 * Maps HtmlPageView rows in ConferenceDB to page model objects for the component. Each init
 * overload passes the DAO's database context and manager to the matching model constructor. Both
 * queries read only rows whose qmActive column equals 1.
 */
package com.dralatix.conference.htmlpageview.dao;

import android.database.Cursor;

import com.dralatix.conference.htmlpageview.model.QMHTMLPageView;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class HtmlPageViewDao extends QMBaseDAO<QMHTMLPageView>{
    public HtmlPageViewDao(QMContext context, QMLocaleAccessor qmLa, QMDatabaseManager qmDb) {
        super(context, qmLa, qmDb);
    }

    @Override
    public QMHTMLPageView init() {
        return new QMHTMLPageView();
    }

    @Override
    public QMHTMLPageView init(Cursor cursor) {
        return new QMHTMLPageView(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMHTMLPageView init(Cursor cursor, int cursorPosition) {
        return new QMHTMLPageView(getDbContext(), getDBManager(), cursor, cursorPosition);
    }

    @Override
    public QMHTMLPageView init(String objectId) {
        return new QMHTMLPageView(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMHTMLPageView init(long _id) {
        return new QMHTMLPageView(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Returns all active rows, with no ordering applied.
        QMDatabaseQuery query = new QMDatabaseQuery(getDbContext(), QMHTMLPageView.DATABASE_NAME, getDBManager());
        return query.setSelect("*")
                .setFrom(QMHTMLPageView.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    public QMHTMLPageView getFirstObject(){
        Cursor cursor;
        // The limit of 0,1 keeps at most one active row; with no ORDER BY, the row picked is
        // whichever one the database returns first.
        cursor = new QMDatabaseQuery(getDbContext(), QMHTMLPageView.DATABASE_NAME, getDBManager())
                .setSelect("*")
                .setFrom(QMHTMLPageView.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setLimit(0,1)
                .execute();
        // The cursor goes straight into the model constructor, so an empty result still yields an
        // object rather than null.
        return new QMHTMLPageView(getDbContext(), getDBManager(), cursor);
    }
}
