/*
 * Supplies activity-feed items built from gallery photos. The constructor takes the photo DAO and
 * the attendee DAO from the event's component map. Each page request fetches recent photos from
 * all galleries, optionally filtered by a comment word. Every photo returned is wrapped in a
 * GalleryFeedItem that carries the attendee DAO for looking up its owner.
 */
package com.dralatix.conference.gallery.dataSource;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class GalleryDataSource extends DataSource {

    private PhotoDAO mPhotoDAO;
    private AttendeeDAO mAttendeeDAO ;

    public GalleryDataSource(QMQuickEvent qmQuickEvent) {
        super(qmQuickEvent);

        // Both components are found by key in the event's component map and cast; the DAOs are
        // fetched once here and reused for every page.
        QMGalleryComponent mQPGalleryComponent = (QMGalleryComponent) qmQuickEvent.getQMComponentsByKey().get(QMGalleryComponent.getComponentKey());
        mPhotoDAO =  mQPGalleryComponent.getPhotoDAO();

        QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO =  qmAttendeesComponent.getQPAttendeeDAO();
    }


    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation) {
        // An empty gallery id adds no gallery condition; startLocation is passed as the start and
        // 20 as the max for the DAO's paging.
        Cursor cursor = mPhotoDAO.getRecentPhotosForActivityFeed("", startLocation, 20);
        ArrayList<FeedItem> feedItems = convertActiveRecordToFeedItem(context,cursor);
        return feedItems;
    }

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation, String constraint) {
        ArrayList<FeedItem> feedItems;
        // A blank constraint falls back to the unfiltered page, so the word filter is built only
        // for real search text.
        if(TextUtility.isEmpty(constraint)){
            feedItems = getCurrentFeedItems(context, startLocation);
        } else {
            Cursor cursor = mPhotoDAO.getRecentPhotosForActivityFeed("", startLocation, 20, constraint);
            feedItems = convertActiveRecordToFeedItem(context,cursor);
        }
        return feedItems;
    }

    @Override
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor cursor) {
        ArrayList<FeedItem> items = new ArrayList<>();
        // A non-empty cursor is turned into QMPhoto records by the DAO's convertToList; an empty
        // cursor is closed here and yields an empty list.
        if(cursor.getCount() > 0){
            ArrayList<QMPhoto> photos = mPhotoDAO.convertToList(cursor);
            for (QMPhoto photo : photos) {
                items.add(new GalleryFeedItem(context, mQMQuickEvent, mAttendeeDAO, photo));

            }
        } else {
            cursor.close();
        }
        return items;
    }


    @Override
     public DataSourceFeedItemLink.ComponentType getComponentType() {
         return DataSourceFeedItemLink.ComponentType.GALLERY;
     }
}
