/*
 * Declares the photo data-access contract over QMBaseDAO for QMPhoto records. It adds a listing
 * scoped to one gallery, the newest modification time among a gallery's photos, and paged
 * recent-photo queries for the activity feed, one of which also filters by a word in the comment.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class PhotoDAO extends QMBaseDAO<QMPhoto> {

    public PhotoDAO(QMContext context,
                    QMLocaleAccessor config, QMDatabaseManager database) {
        super(context, config, database);
    }

    public abstract Cursor getListingData(String galleryId);

    public abstract String modifiedTimeOfGalleryBasedOnMostRecentPhoto(String objectId);

    public abstract Cursor getRecentPhotosForActivityFeed(String galleryId, final int start, final int max);

    public abstract Cursor getRecentPhotosForActivityFeed(String galleryId, final int start, final int max, String filter);

}
