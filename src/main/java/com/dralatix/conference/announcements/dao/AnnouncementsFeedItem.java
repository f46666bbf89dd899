/*
 * Adapts an announcement record to the activity feed's item type. It exposes the title, the
 * description, the image URL, and a date and a time split out of the scheduled date.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class AnnouncementsFeedItem<T extends QMAnnouncement> extends FeedItem<T>{
    public static final int TYPE = 0;

    public AnnouncementsFeedItem(Context context, QMQuickEvent qmQuickEvent, T QMAnnouncement, boolean pinned) {
        super(context, qmQuickEvent, QMAnnouncement, pinned);
    }

    @Override
    public String getTimeDisplayValue() {
        // The scheduled date is split on spaces. A value made of exactly a date and a time yields
        // the time part, and any other shape, such as a date alone, is shown whole.
        String[] time = mItem.getScheduledDate().split(" ");
        if(time.length==2){
            return time[1];
        }else{
            return mItem.getScheduledDate();
        }

    }

    @Override
    public String getDateDisplayValue() {
        // Returns the text before the first space, or the whole value when it has no space.
        String[] date = mItem.getScheduledDate().split(" ");
        return date[0];

    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.ANNOUNCEMENTS;
    }

    public String getTitle(){
        return mItem.getTitle();
    }

    public String getDescription(){
        return mItem.getDescription();
    }

    public String getAnnouncementImageUrl(){
        return mItem.getAnnouncementImageUrl();
    }
}
