/*
 * Supplies the logo as a feed item so that it sits once at the head of the activity feed, with no
 * database query behind it.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink.ComponentType;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.activityfeed.model.LogoFeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class LogoDataSource extends DataSource {

    public LogoDataSource(QMQuickEvent eventObject) {
        super(eventObject);
    }

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation) {
        ArrayList<FeedItem> logoItemList = new ArrayList<>();

        // Only show the Logo FeedItem as the top FeedItem
        if (startLocation == 0) {
            logoItemList.add(new LogoFeedItem(context, mQMQuickEvent));
        }

        return logoItemList;
    }

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(Context context, int startLocation, String filter) {
        // The filter is ignored, so filtering never removes the logo from the first page.
        return getCurrentFeedItems(context, startLocation);
    }

    @Override
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Context context, Cursor cursor) {
        // This source reads no cursor; its only items come from the getCurrentFeedItems overloads
        // above.
        return null;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.LOGOFEEDITEM;
    }
}
