/*
 * Supplies the activity feed with a page of popular events. getCurrentFeedItems asks the EventDAO
 * for a cursor of events near the current time, and convertActiveRecordToFeedItem turns that
 * cursor into QMEvent objects and wraps each one in a PopularEventsFeedItem. The DAO is looked up
 * once, in the constructor, from the quick event's events component, so it is set before any page
 * is requested.
 */
package com.dralatix.conference.events.dataSource;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class PopularEventsDataSource extends DataSource {

    /**
     * Shared by the query and the cursor-to-list conversion, so both steps use the same events
     * DAO.
     */
    private EventDAO eventDAO;

    public PopularEventsDataSource(QMQuickEvent qEvent) {
        super(qEvent);
        // Runs right after the base constructor, so eventDAO is set before the first
        // getCurrentFeedItems call.
        initializeDAOs(qEvent);
    }

    private void initializeDAOs(QMQuickEvent qEvent) {
        QMEventsComponent eventsComp = qEvent.getQuickEventComponent().getEventsComponent();
        eventDAO = eventsComp.getEventDAO();
    }

    /*
     * Returns a page of popular events around the current time, using a
     * 15 minute window, starting at startLocation
     */
    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation) {
        int minutesBack = 15;
        // Dividing milliseconds by 1000 passes the time in whole seconds; for example,
        // 1,700,000,000,123 ms becomes 1,700,000,000. The 20 is passed to the DAO together with
        // startLocation.
        Cursor popularEventsCursor = eventDAO.getPopularEvents(context, System.currentTimeMillis() / 1000, minutesBack, true, startLocation, 20);
        return convertActiveRecordToFeedItem(context, popularEventsCursor);
    }

    /**
     * The search query is ignored, so a search request returns the same page as an unfiltered one.
     */
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation, String searchQuery) {
        return getCurrentFeedItems(context, startLocation);
    }

    /**
     * An empty cursor gives an empty list and is closed here. A non-empty cursor is converted with
     * the DAO, and each resulting event becomes one feed item, keeping the DAO's order.
     */
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor cursor) {
        ArrayList<FeedItem> feedItemList = new ArrayList<FeedItem>();
        if (cursor.getCount() > 0) {
            ArrayList<QMEvent> events = eventDAO.convertToList(cursor);
            for (int i = 0; i < events.size(); i++) {
                // Each feed item runs its own speaker query in its constructor, so building this
                // list costs one speaker lookup per event.
                FeedItem item = new PopularEventsFeedItem< QMEvent>(context, mQMQuickEvent, events.get(i));
                feedItemList.add(item);
            }
        } else {
            cursor.close();
        }

        return feedItemList;
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        // Tags this source's items with the events component type, matching the type that each
        // PopularEventsFeedItem reports.
        return DataSourceFeedItemLink.ComponentType.EVENTS;
    }

}
