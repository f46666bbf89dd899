/*
 * Supplies announcements to the activity feed one page at a time. At construction it takes the
 * attendee DAO and both announcement DAOs from the already registered components. For each request
 * it asks the announcement DAO for the visible announcements at a given offset, then wraps each
 * record in an announcement feed item marked with its pinned state.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.conference.announcementtargetings.dao.AnnouncementTargetingsDAO;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Map;

public class AnnouncementsDataSource extends DataSource {

    private AnnouncementDAO mAnnouncementDAO;
    private AnnouncementTargetingsDAO mAnnouncementTargetingsDAO;
    private AttendeeDAO mAttendeeDAO;
    private QMAnnouncementsComponent mQPAnnouncementsComponent;
    private QMAttendeesComponent mQPAttendeesComponent;

    /**
     * The map must hold both the attendees and the announcements components, and the announcements
     * component must already be set up. The DAOs are read once here and kept for the life of this
     * source.
     */
    public AnnouncementsDataSource(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);
        Map<String, QMComponent> componentsMap = qmQuickEvent.getQMComponentsByKey();
        mQPAttendeesComponent = (QMAttendeesComponent) componentsMap.get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO = mQPAttendeesComponent.getQPAttendeeDAO();
        mQPAnnouncementsComponent = (QMAnnouncementsComponent) componentsMap.get(QMAnnouncementsComponent.getComponentKey());
        mAnnouncementDAO = mQPAnnouncementsComponent.getAnnouncementDAO();
        mAnnouncementTargetingsDAO = mQPAnnouncementsComponent.getAnnouncementTargetingsDAO();
    }

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation) {
        // A page holds at most 20 announcements, and startLocation is used as the row offset, so a
        // caller wanting the second page passes 20.
        Cursor availableAnnouncementCursor = mAnnouncementDAO.getCurrentLimitedAnnouncements(context, mAttendeeDAO, mAnnouncementTargetingsDAO, startLocation, 20);
        return convertActiveRecordToFeedItem(context, availableAnnouncementCursor);
    }

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation, String filter) {
        // The filter is ignored, so filtered and unfiltered requests return the same page.
        return getCurrentFeedItems(context, startLocation);
    }

    @Override
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor cursor) {
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        // The cursor is closed here only when it is empty; a non-empty cursor is handed to
        // convertToList.
        if(cursor.getCount()>0) {
            ArrayList<QMAnnouncement> announcements = mAnnouncementDAO.convertToList(cursor);
            for (int i = 0; i < announcements.size(); i++) {
                QMAnnouncement feedItem = announcements.get(i);
                // The pinned flag comes from the announcement itself and is evaluated with the
                // given context.
                FeedItem item = new AnnouncementsFeedItem<>(context, mQMQuickEvent, feedItem, feedItem.isPinnedAnnouncement(context));
                feedItems.add(item);
            }
        }else{
            cursor.close();
        }
        return feedItems;
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.ANNOUNCEMENTS;
    }


}
