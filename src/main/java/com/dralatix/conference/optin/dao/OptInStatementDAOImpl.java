/*
 * Builds QMOptInStatement objects for QMBaseDAO and answers two questions from the same active-row
 * listing: what the rows are, and whether there are any. hasOptInStatement reuses getListingData,
 * so any change to that filter also changes what counts as having a statement.
 */
package com.dralatix.conference.optin.dao;

import android.database.Cursor;

import com.dralatix.conference.optin.model.QMOptInStatement;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Reads the opt-in statements from the "OptInStatements" table of "ConferenceDB".
 */
public class OptInStatementDAOImpl extends OptInStatementDAO {

    public OptInStatementDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    @Override
    public QMOptInStatement init() {
        return new QMOptInStatement(getDbContext(), getDBManager());
    }

    @Override
    public QMOptInStatement init(Cursor cursor) {
        return new QMOptInStatement(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMOptInStatement init(Cursor cursor, int position) {
        return new QMOptInStatement(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMOptInStatement init(String objectId) {
        return new QMOptInStatement(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMOptInStatement init(long id) {
        return new QMOptInStatement(getDbContext(), getDBManager(), id);
    }

    /**
     * The active statements in the order they were stored, which is the server's order.
     */
    @Override
    public Cursor getListingData() {
        // Returns only rows whose qmActive is 1, ordered by _id. The caller owns this cursor and
        // must close it.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMOptInStatement.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy("_id")
                .execute();
    }

    @Override
    public boolean hasOptInStatement() {
        Cursor cursor = getListingData();
        // A null cursor counts the same as an empty one and gives false.
        boolean hasStatement = cursor != null && cursor.getCount() > 0;
        // The cursor is closed here because it never leaves this method; only the count is kept.
        if (cursor != null) {
            cursor.close();
        }
        return hasStatement;
    }
}
