/*
 * Abstract base of the live-insights DAO. It fixes the QMBaseDAO type to QMLiveInsight and adds
 * the per-event lookup that the implementation's init(String) relies on. The constructor only
 * passes its arguments up to QMBaseDAO, which supplies the database context, the manager and the
 * query builder that the implementation uses.
 */
package com.dralatix.conference.liveinsights.dao;

import android.database.Cursor;

import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Data access for the live insights (Lumi polls and discussions) of the events, ConferenceDB
 * LiveInsights. An event has at most one live insight, so the component looks them up by the
 * event's id: init(String) takes an eventId here.
 */
public abstract class LiveInsightsDAO extends QMBaseDAO<QMLiveInsight> {

    public LiveInsightsDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    /**
     * The active live insight rows of the event; no rows means Lumi is not set up for it.
     */
    public abstract Cursor getLivePollForEvent(String eventId);
}
