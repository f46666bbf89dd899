/*
 * Narrows MyFavoriteBaseDAO to the one joined query that the My Documents list needs, and leaves
 * the choice of filter and ordering to the implementation.
 */
package com.dralatix.conference.mydocuments.dao;

import android.database.Cursor;

import com.dralatix.conference.myfavourites.dao.MyFavoriteBaseDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * The user's saved documents (My Documents), rows of MyFavorites in UserInfoDB.
 */
public abstract class MyDocumentDAO extends MyFavoriteBaseDAO {

    /**
     * Passes its arguments straight to MyFavoriteBaseDAO and keeps no state of its own.
     */
    public MyDocumentDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    /**
     * The rows of objTableName that the attendee keeps as favourites of the given type, joined
     * on objId.
     */
    public abstract Cursor getFavouritesWithTable(String objType, String objTableName, String objId, String attendeeId);
}
