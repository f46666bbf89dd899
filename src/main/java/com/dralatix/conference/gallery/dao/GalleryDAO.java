/*
 * Declares the gallery data-access contract over QMBaseDAO for QMGallery records, with two checks
 * that each implementation supplies: whether user uploads are enabled and whether a given gallery
 * is the user gallery.
 */
package com.dralatix.conference.gallery.dao;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class GalleryDAO extends QMBaseDAO<QMGallery> {

    public GalleryDAO(QMContext context, QMLocaleAccessor config, QMDatabaseManager database){
        super(context, config, database);
    }

    public abstract boolean isUserUploadEnabled();

    public abstract boolean isUserGallery(QMGallery gallery);

}
