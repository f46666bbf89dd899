/*
 * Represents one feed entry for a popular event. It wraps a QMEvent, loads that event's speakers
 * when it is built, and opens the event's detail screen when clicked. The constructor resolves the
 * speaker and event DAOs from the quick event, queries speakers by event id, and keeps that cursor
 * in mCursor until tearDown closes it. The display getters read straight from the wrapped event
 * held in mItem.
 */
package com.dralatix.conference.events.dataSource;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class PopularEventsFeedItem<T extends QMEvent> extends FeedItem<T> {

    public static final int TYPE = 2;

    private ArrayList<QMSpeaker> speakerList;
    private EventDAO eventDAO;
    private SpeakerDAO speakerDAO;
    /**
     * Speaker query cursor opened in the constructor; it stays open for the item's lifetime and is
     * closed only by tearDown.
     */
    private Cursor mCursor;

    public PopularEventsFeedItem(Context context, QMQuickEvent qEvent, T event) {
        super(context, qEvent, event);
        // The DAOs must be resolved before the speaker query on the next line, which uses
        // speakerDAO.
        initializeDAOs(qEvent);
        this.mCursor = speakerDAO.getSpeakersByEventId(event.getEventId());
        // The speaker list is built once from the cursor and cached; later changes to the event's
        // speakers are not picked up by this item.
        this.speakerList = speakerDAO.getSpeakers(mCursor);
    }

    private void initializeDAOs(QMQuickEvent qEvent) {
        QMSpeakersComponent speakersComp = qEvent.getQuickEventComponent().getSpeakersComponent();
        speakerDAO = speakersComp.getSpeakerDAO();

        QMEventsComponent eventsComp = qEvent.getQuickEventComponent().getEventsComponent();
        eventDAO = eventsComp.getEventDAO();
    }

    public ArrayList<QMSpeaker> getSpeakerList() {
        return speakerList;
    }

    @Override
    public void tearDown() {
        super.tearDown();
        // Closed after the base teardown, ending this item's use of the speaker cursor.
        mCursor.close();
    }

    public String getTimeDisplayValue() {
        return mItem.getStartTime();
    }

    public String getDateDisplayValue() {
        return mItem.getEventDate();
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.EVENTS;
    }

    @Override
    public void onItemClick(Context context) {
        QMComponent qpEventsComponent = mQMQuickEvent.getQuickEventComponent().getEventsComponent();
        // Reloads the event through the DAO by its id instead of navigating with the cached mItem.
        QMEvent event = eventDAO.init(mItem.getEventId());
        Fragment detailFragment = qpEventsComponent.getDetailFragment(context, event);
        // An in-place fragment swap needs both a detail fragment from the component and a
        // FragmentActivity context. If either is missing, the code falls back to launching the
        // detail intent.
        if (null != detailFragment && context instanceof FragmentActivity) {
            ActivityUtility.setActivityFragmentContent((FragmentActivity) context, detailFragment, false);
        } else {
            Intent intent = qpEventsComponent.getDetailIntent(context, event);
            context.startActivity(intent);
        }
        // Analytics are reported after either navigation path, using the reloaded event's object
        // id.
        reportV2Analytics(qpEventsComponent.getAnalyticComponentType(), event.getObjectId());
        // Called last, after the event's object id has been read for analytics.
        event.invalidate();

    }

    public String getTitle() {
        return mItem.getTitle();
    }

    public String getLocation() {
        return mItem.getLocation();
    }

    public String getStartTime() {
        return mItem.getStartTime();
    }

    public String getEndTime() {
        return mItem.getEndTime();
    }

    public String getEventDate() {
        return mItem.getEventDate();
    }

    public T getEvent() {
        return mItem;
    }

}
