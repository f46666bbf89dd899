/*
 * Supplies the factory overloads QMBaseDAO needs, each building a QMOptInDescription bound to this
 * DAO's context and database manager, plus one listing query. The model declares ConferenceDB as
 * its database and the query names the same database, so both must change together if the table
 * moves.
 */
package com.dralatix.conference.optin.dao;

import android.database.Cursor;

import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Reads the opt-in description from the "OptInDescriptions" table of "ConferenceDB".
 */
public class OptInDescriptionDAOImpl extends OptInDescriptionDAO {

    public OptInDescriptionDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * Every init overload passes this DAO's context and manager to the matching model constructor;
     * the overloads differ only in what they pass along with them.
     */
    @Override
    public QMOptInDescription init() {
        return new QMOptInDescription(getDbContext(), getDBManager());
    }

    @Override
    public QMOptInDescription init(Cursor cursor) {
        return new QMOptInDescription(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMOptInDescription init(Cursor cursor, int position) {
        return new QMOptInDescription(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMOptInDescription init(String objectId) {
        return new QMOptInDescription(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMOptInDescription init(long id) {
        return new QMOptInDescription(getDbContext(), getDBManager(), id);
    }

    /**
     * The active descriptions, oldest first; the component shows the first one.
     */
    @Override
    public Cursor getListingData() {
        // Returns only rows whose qmActive is 1, ordered by _id. The caller owns the returned
        // cursor and must close it.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMOptInDescription.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setOrderBy("_id")
                .execute();
    }
}
