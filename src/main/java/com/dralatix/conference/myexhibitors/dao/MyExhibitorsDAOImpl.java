/*
 * Completes the short getFavouritesWithTable by delegating to MyFavoriteBaseDAO's longer form with
 * the Exhibitors list's ordering.
 */
package com.dralatix.conference.myexhibitors.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Favourite exhibitors listed in the order of the Exhibitors list: by company name.
 */
public class MyExhibitorsDAOImpl extends MyExhibitorsDAO {

    public MyExhibitorsDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    @Override
    public Cursor getFavouritesWithTable(String objType, String objTableName, String objId, String attendeeId) {
        // Passes null in the slot where MyDocumentDAOImpl passes "publish", and company, wrapped
        // by QMDatabaseQuery.noCase, as the only sort key.
        return getFavouritesWithTable(objType, objTableName, objId, attendeeId, null, QMDatabaseQuery.noCase("company"));
    }
}
