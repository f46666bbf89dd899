/*
 * Runs speak-out queries against the SpeakOuts table in the UserInfoDB database through the base
 * class's query builder. Every read keeps only rows with qmActive 1 and status Approved. The
 * listing queries share the same sort keys, so the topic, filter and paging variants return rows
 * in one order. hasSpeakOuts rests on getSpeakoutCount, and deleteAll sends a raw statement
 * through the database manager instead of the builder.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SpeakOutDAOImpl extends SpeakOutDAO {


    public SpeakOutDAOImpl(QMContext dbContext,
                           QMLocaleAccessor QMLocaleAccessor,
                           QMDatabaseManager dbManager) {
        super(dbContext, QMLocaleAccessor, dbManager);
    }

    /**
     * The init overloads all wrap the shared context and manager into a QMSpeakOut. They differ
     * only in what the record is loaded from: nothing, a cursor row, a cursor with an index, an
     * object id or a local _id.
     */
    @Override
    public QMSpeakOut init() {
        return new QMSpeakOut(getDbContext(), getDBManager());
    }

    @Override
    public QMSpeakOut init(Cursor cursor) {
        return new QMSpeakOut(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSpeakOut init(Cursor cursor, int i) {
        return new QMSpeakOut(getDbContext(), getDBManager(), cursor, i);
    }

    @Override
    public QMSpeakOut init(String objectId) {
        return new QMSpeakOut(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMSpeakOut init(long _id) {
        return new QMSpeakOut(getDbContext(), getDBManager(), _id);
    }

    /**
     * The listing spans all topics, sorted by modifiedTimestamp and sentTime descending, then by
     * sortOrder.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("status", "Approved")
                .setOrderBy("modifiedTimestamp DESC", "sentTime DESC")
                .setOrderBy("sortOrder").execute();
    }

    @Override
    public Cursor getAllTopicSpeakOutsWithLimit(String speakoutTopicId, int limitStart, int limitEnd) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", speakoutTopicId)
                .setWhereClause("status", "Approved")
                .setOrderBy("modifiedTimestamp DESC", "sentTime DESC")
                .setOrderBy("sortOrder");

        // A limitEnd of zero or below leaves the query unbounded, so passing 0 fetches every
        // approved speak-out of the topic.
        if (limitEnd > 0) {
            query.setLimit(limitStart, limitEnd);
        }

        return query.execute();
    }

    @Override
    public Cursor getAllTopicSpeakOutsWithLimit(String speakoutTopicId, int limitStart, int limitEnd, String filter) {
        // Quotes are doubled so the filter stays inside the SQL string literals
        String escapedFilter = filter != null ? filter.replace("'", "''") : null;
        // In the format string, %1$s is the content column, %2$s is the escaped filter and %% is a
        // literal LIKE wildcard. The nine patterns match the filter as a whole word bounded by the
        // text's start or end, a space or a newline. For the filter "tea", the texts "tea", "tea
        // time", "green tea" and "hot\ntea\nnow" match, but "steam" does not.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", speakoutTopicId)
                .setWhere(String.format(
                        "%1$s LIKE '%2$s' OR %1$s LIKE '%2$s %%' OR %1$s LIKE '%2$s\n%%' OR %1$s LIKE '%% %2$s' OR %1$s LIKE '%% %2$s\n%%' OR %1$s LIKE '%% %2$s %%' OR %1$s LIKE '%%\n%2$s' OR %1$s LIKE '%%\n%2$s %%' OR %1$s LIKE '%%\n%2$s\n%%'",
                        "content",
                        escapedFilter))
                .setWhereClause("status", "Approved")
                .setOrderBy("modifiedTimestamp DESC", "sentTime DESC")
                .setOrderBy("sortOrder");

        // As in the unfiltered variant, paging applies only when limitEnd is positive.
        if (limitEnd > 0) {
            query.setLimit(limitStart, limitEnd);
        }

        return query.execute();
    }

    @Override
    public Cursor getSpeakOutListFilter(String speakoutTopicId, String filterTerm) {
        // This is a substring match: the term is wrapped in % wildcards and quoted by
        // sqlEscapeString, so "tea" also matches "steam".
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", speakoutTopicId)
                .setWhereOr("content like " + DatabaseUtils.sqlEscapeString("%" + filterTerm + "%"))
                .setWhereClause("status", "Approved")
                .setOrderBy("modifiedTimestamp DESC", "sentTime DESC")
                .setOrderBy("sortOrder");

        return query.execute();
    }

    @Override
    public boolean hasSpeakOuts(String speakoutTopicId) {
        return getSpeakoutCount(speakoutTopicId) > 0;
    }

    @Override
    public boolean deleteAll() {
        // Removes every row of the table regardless of topic, qmActive or status. The runQuery
        // cursor is closed at once, and any exception comes back as false instead of being thrown.
        try {
            String deleteStatement = "DELETE FROM SpeakOuts";
            QMDatabase database = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB");
            database.runQuery(deleteStatement).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getSpeakoutCount(String speakoutTopicId) {
        // Uses the same active, topic and approved conditions as the unfiltered topic listing, so
        // the count equals that listing's unpaged row total.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom("SpeakOuts")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", speakoutTopicId)
                .setWhereClause("status", "Approved");

        Cursor c = query.execute();
        // COUNT(*) yields one row with one column, read as column 0, and the cursor is closed
        // before returning.
        int result = c.getInt(0);
        c.close();
        return result;
    }
}
