/*
 * Completes the short getFavouritesWithTable by delegating to MyFavoriteBaseDAO's longer form with
 * the Documents list's fixed arguments.
 */
package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Saved documents listed like the Documents list: published ones only, by category, sort order
 * and title.
 */
public class MyDocumentDAOImpl extends MyDocumentDAO {

    public MyDocumentDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    @Override
    public Cursor getFavouritesWithTable(String objType, String objTableName, String objId, String attendeeId) {
        // After attendeeId it passes "publish", then the sort keys in priority order:
        // categoryTypeOrder, categoryType, sortOrder, title. The two text keys are wrapped by
        // QMDatabaseQuery.noCase.
        return getFavouritesWithTable(objType, objTableName, objId, attendeeId, "publish",
                "categoryTypeOrder", QMDatabaseQuery.noCase("categoryType"), "sortOrder", QMDatabaseQuery.noCase("title"));
    }
}
