/*
 * Reads speak-out topics from the SpeakoutTopics table in ConferenceDB, keeping only rows with
 * qmActive 1. The no-argument listing and getListingData both delegate to the filtered query with
 * null, so one builder path sets the order and filter. getSingleTopicId builds on that listing to
 * tell whether exactly one topic exists.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class SpeakOutTopicDAOImpl extends SpeakOutTopicDAO {

    public SpeakOutTopicDAOImpl(QMContext context,
                                QMLocaleAccessor QMLocaleAccessor,
                                QMDatabaseManager QMDatabaseManager) {
        super(context, QMLocaleAccessor, QMDatabaseManager);
    }

    @Override
    public QMSpeakOutTopic init() {
        return new QMSpeakOutTopic(getDbContext(), getDBManager());
    }

    @Override
    public QMSpeakOutTopic init(Cursor cursor) {
        return new QMSpeakOutTopic(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSpeakOutTopic init(Cursor cursor, int i) {
        return new QMSpeakOutTopic(getDbContext(), getDBManager(), cursor, i);
    }

    @Override
    public QMSpeakOutTopic init(String objectId) {
        return new QMSpeakOutTopic(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMSpeakOutTopic init(long _id) {
        return new QMSpeakOutTopic(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        return getAllSpeakoutTopics(null);
    }

    @Override
    public Cursor getAllSpeakoutTopics(String filter) {
        // Rows sort by sortOrder, then by title without regard to case.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SpeakoutTopics")
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"));

        // A null or empty filter returns every active topic. Otherwise a row matches when its
        // title or description contains the filter. Each pattern is wrapped in % and quoted by
        // sqlEscapeString, so a filter of it's becomes '%it''s%' in the SQL.
        if (!TextUtility.isEmpty(filter)) {
            query.setWhere(String.format("%s like %s OR %s like %s",
                    "title", DatabaseUtils.sqlEscapeString("%" + filter + "%"),
                    "description", DatabaseUtils.sqlEscapeString("%" + filter + "%")));
        }

        return query.execute();
    }

    @Override
    public Cursor getAllSpeakoutTopics() {
        return getAllSpeakoutTopics(null);
    }

    @Override
    public Cursor getSpeakoutTopic(String speakoutTopicId) {
        // Matches on speakoutTopicId among active topics, with no ordering set.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SpeakoutTopics")
                .setWhereClause("qmActive", "1")
                .setWhereClause("speakoutTopicId", speakoutTopicId)
                .execute();
    }

    @Override
    public Cursor getSpeakOutTopicListFilter(String filterTerm) {
        // Differs from the filtered listing in three ways: it also requires publish 1, it always
        // applies the text match, and it sorts by the plain title column instead of the
        // case-insensitive form.
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("SpeakoutTopics")
                        .setWhereClause("qmActive", "1")
                        .setWhereClause("publish", "1")
                        .setWhereOr("title like " + DatabaseUtils.sqlEscapeString("%" + filterTerm + "%"),
                                "description like " + DatabaseUtils.sqlEscapeString("%" + filterTerm + "%"))
                                .setOrderBy("sortOrder", "title");
        return query.execute();
    }

    @Override
    public String getSingleTopicId() {
        Cursor c = null;
        try {
            c = getAllSpeakoutTopics();
            int numTopics = c.getCount();
            // Several topics yield null, exactly one returns its id, and none falls back to the
            // fixed id "Generalposts". The finally block closes the cursor on every path,
            // including the early returns.
            if (numTopics > 1) {
                return null;
            } else if (numTopics == 1) {
                int index = c.getColumnIndex("speakoutTopicId");
                return c.getString(index);
            } else {
                return "Generalposts";
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
