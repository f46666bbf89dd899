/*
 * Declares the storage contract for speak-out records: subclasses supply the topic-scoped queries,
 * counts and bulk delete. This base adds a JSON factory built on the subclass's empty init().
 * Methods that return a cursor hand it to the caller.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class SpeakOutDAO extends QMBaseDAO<QMSpeakOut> {

    public SpeakOutDAO(QMContext qmContext,
                       QMLocaleAccessor QMLocaleAccessor,
                       QMDatabaseManager QMDatabaseManager) {
        super(qmContext, QMLocaleAccessor, QMDatabaseManager);
    }

    public abstract boolean hasSpeakOuts(String speakoutTopicId);

    public abstract Cursor getSpeakOutListFilter(String speakoutTopicId, String filter);

    public abstract Cursor getAllTopicSpeakOutsWithLimit(String speakoutTopicId, int limitStart, int limitEnd);

    public abstract Cursor getAllTopicSpeakOutsWithLimit(String speakoutTopicId, int limitStart, int limitEnd, String filter);

    public abstract boolean deleteAll();

    public abstract int getSpeakoutCount(String speakoutTopicId);

    /**
     * Creates a blank record through the subclass's init(), then fills it from the JSON fields. An
     * unknown column in the JSON stops construction with UnknownTableColumnException.
     */
    public QMSpeakOut init(JSONObject jsonObject) throws UnknownTableColumnException {
        QMSpeakOut obj = init();
        obj.setWithJSONObject(jsonObject);
        return obj;
    }
}
