/*
 * Declares the announcement data-access contract on the shared base DAO: record construction, plus
 * queries that return cursors of the announcements currently visible to the signed-in user.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class AnnouncementDAO extends QMBaseDAO<QMAnnouncement>{

    public AnnouncementDAO(QMContext dbContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbManager) {
        super(dbContext, QMLocaleAccessor, dbManager);
    }

    @Override
    public abstract QMAnnouncement init();

    /**
     * The caller supplies the attendee and targeting DAOs so that targeting rules can be checked
     * against the current attendee's fields.
     */
    public abstract Cursor getCurrentAnnouncements(Context context, AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO);

    /**
     * Returns the same set as getCurrentAnnouncements, cut to a page that starts at offset and
     * holds at most limit rows.
     */
    public abstract Cursor getCurrentLimitedAnnouncements(Context context, AttendeeDAO attendeeDAO, AnnouncementTargetingsDAO announcementTargetingsDAO, int offset, int limit);

    public abstract Cursor getCurrentNonTargetedAnnouncements(Context context);

    public abstract Cursor getCurrentTargetedAnnouncements(Context context);

}
