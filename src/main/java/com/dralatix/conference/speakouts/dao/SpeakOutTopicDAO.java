/*
 * Declares the topic-side storage contract: listing active topics with or without a text filter,
 * fetching one topic by id, a filtered list, and resolving the topic id when only one topic
 * exists. Implementations return open cursors that the caller closes.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class SpeakOutTopicDAO extends QMBaseDAO<QMSpeakOutTopic> {

    public SpeakOutTopicDAO(QMContext context,
                            QMLocaleAccessor QMLocaleAccessor,
                            QMDatabaseManager QMDatabaseManager) {
        super(context, QMLocaleAccessor, QMDatabaseManager);
    }

    public abstract Cursor getAllSpeakoutTopics();

    public abstract Cursor getAllSpeakoutTopics(String filter);

    public abstract Cursor getSpeakoutTopic(String speakoutTopicId);

    public abstract String getSingleTopicId();

    public abstract Cursor getSpeakOutTopicListFilter(String filter);
}
