/*
 * Contract for supplying the basic data-access objects and shared-preference stores, leaving their
 * creation to implementations. Only the persistence-preferences accessor takes a Context, so
 * callers must supply one there.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.literals.dao.LiteralDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;

public interface BasicDAOProvider {
    AnalyticsDAO getAnalyticsDAO();
    LastServerUpdateDAO getLastServerUpdateDAO();
    LiteralDAO getLiteralDAO();
    public QMEventSharedPreferences getEventSharedPreferences();
    public QMPersistenceSharedPreferenceManager getPersistenceSharedPreferences(Context context);
}
