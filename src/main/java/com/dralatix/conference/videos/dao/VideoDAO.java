/*
 * Abstract data access for video objects, built on the shared base DAO; it fixes the object type
 * name and adds a title search that subclasses must implement.
 */
package com.dralatix.conference.videos.dao;

import android.database.Cursor;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.data.QMObjectTypeNameProvider;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class VideoDAO extends QMBaseDAO<QMVideo> implements QMObjectTypeNameProvider {

    public VideoDAO(QMContext QMContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(QMContext, QMLocaleAccessor, dbManager);
    }

    /**
     * @return the QMObject type name "Videos"
     */
    @Override
    public String getObjectTypeName() {
        return "Videos";
    }

    /**
     * Returns a cursor of video rows that match the search text.
     */
    public abstract Cursor getVideosByTitle(String query);
}
