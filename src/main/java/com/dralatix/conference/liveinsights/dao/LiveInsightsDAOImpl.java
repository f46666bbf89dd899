/*
 * Builds QMLiveInsight objects and cursors from the LiveInsights table of ConferenceDB. Each init
 * variant wraps one source in a new QMLiveInsight bound to the DAO's database context and manager:
 * nothing, a cursor row, a cursor position, an event's query result, or a row id. Both queries
 * filter on qmActive being 1, so inactive rows are never listed or found by event.
 */
package com.dralatix.conference.liveinsights.dao;

import android.database.Cursor;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LiveInsightsDAOImpl extends LiveInsightsDAO {

    public LiveInsightsDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    @Override
    public QMLiveInsight init() {
        return new QMLiveInsight(getDbContext(), getDBManager());
    }

    @Override
    public QMLiveInsight init(Cursor cursor) {
        return new QMLiveInsight(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMLiveInsight init(Cursor cursor, int position) {
        return new QMLiveInsight(getDbContext(), getDBManager(), cursor, position);
    }

    /**
     * The event's live insight; exists() is false when the event has none.
     */
    @Override
    public QMLiveInsight init(String eventId) {
        // Unlike the base meaning of init(String), the string here is an event id, not an object
        // id. The open cursor from getLivePollForEvent is handed to the model constructor, which
        // takes the row from that query result instead of looking one up by id.
        return new QMLiveInsight(getDbContext(), getDBManager(), getLivePollForEvent(eventId));
    }

    @Override
    public QMLiveInsight init(long _id) {
        return new QMLiveInsight(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Returns every active live insight of every event, and the cursor is returned open to the
        // caller.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMLiveInsight.TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .execute();
    }

    @Override
    public Cursor getLivePollForEvent(String eventId) {
        // Filters on the event id and on qmActive being 1. Since an event has at most one live
        // insight, the cursor normally holds zero or one row.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom(QMLiveInsight.TABLE_NAME)
                .setWhereClause(QMLiveInsight.EventId, eventId)
                .setWhereClause("qmActive", "1")
                .execute();
    }
}
