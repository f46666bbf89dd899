/*
 * Abstract DAO over announcement targeting rows: QMBaseDAO provides the shared loading machinery,
 * and a subclass adds the object factories, the listing query and the per-announcement rule query.
 */
package com.dralatix.conference.announcementtargetings.dao;

import android.database.Cursor;

import com.dralatix.conference.announcementtargetings.model.QMAnnouncementTargeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

/**
 * Base DAO for the targeting rules of announcements; AnnouncementTargetingsDAOImpl supplies the
 * object factories and the queries.
 */
public abstract class AnnouncementTargetingsDAO extends QMBaseDAO<QMAnnouncementTargeting> {

    /**
     * Hands context, locale accessor and database manager straight to QMBaseDAO; this class keeps
     * no state of its own.
     */
    public AnnouncementTargetingsDAO(QMContext QMContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(QMContext, QMLocaleAccessor, dbManager);
    }

    /**
     * The active targeting rules of one announcement in the order they are combined; an empty
     * cursor means the announcement applies to everyone.
     */
    public abstract Cursor getItemsForAnnouncement(String announcementId);
}
