/*
 * Abstract DAO for activity feed records, built on the shared base DAO from a database context, a
 * locale accessor and a database manager; subclasses must also report whether the user's gallery
 * appears in the feed.
 */
package com.dralatix.conference.activityfeed.dao;

import com.dralatix.conference.activityfeed.model.QMActivityFeed;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class ActivityFeedDAO extends QMBaseDAO<QMActivityFeed> {


    /**
     @param dbContext database context
     @param localeAccessor locale accessor
     @param dbManager database manager
     */
    public ActivityFeedDAO(QMContext dbContext, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {

        super(dbContext, localeAccessor, dbManager);

    }

    public abstract boolean isUserGalleryInFeed();

}
