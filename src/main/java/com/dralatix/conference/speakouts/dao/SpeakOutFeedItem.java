/*
 * Adapts a speak-out record to the activity feed. The item has no date or time text, takes its
 * priority from the record's modification time, and reports itself under the speak-outs component
 * type. The constructor fetches the speak-outs and attendee components once. A click uses the
 * attendee component and its DAO to open the posting attendee's profile, and the getters forward
 * to the wrapped record held by the base class.
 */
package com.dralatix.conference.speakouts.dao;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

public class SpeakOutFeedItem<T extends QMSpeakOut> extends FeedItem<T> {
    public static final int TYPE = 4;

    /**
     * This is the context given at construction; onItemClick uses the context passed to it
     * instead.
     */
    protected Context mContext;

    private QMSpeakoutsComponent mSpeakOutsComponent;
    private QMAttendeesComponent mAttendeesComponent;
    private AttendeeDAO mAttendeeDAO;

    /**
     * The components and the attendee DAO are fetched here once and reused by every click.
     */
    public SpeakOutFeedItem(Context context,
                            QMQuickEvent application,
                            T speakOut) {
        super(context, application, speakOut);
        mContext = context;
        mSpeakOutsComponent = application.getQuickEventComponent().getSpeakoutsComponent();
        mAttendeesComponent = application.getQuickEventComponent().getAttendeesComponent();
        mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
    }

    public AttendeeDAO getAttendeeDAO() {
        return mAttendeeDAO;
    }

    public QMSpeakoutsComponent getSpeakOutsComponent() {
        return mSpeakOutsComponent;
    }

    /**
     * Empty strings leave the feed's time and date labels blank for speak-outs.
     */
    @Override
    public String getTimeDisplayValue() {
        return "";
    }

    @Override
    public String getDateDisplayValue() {
        return "";
    }

    @Override
    protected long calculatePriorityBasedOnDisplayTime() {
        //Speakouts have no display time, so prioritize by modification time
        return getModifiedTimestamp();
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.SPEAKOUTS;
    }

    @Override
    public void onItemClick(Context context) {
        // Nothing happens unless the attendee component is publicly available.
        if (mAttendeesComponent.isPubliclyAvailable()) {
            // The attendee is looked up by the speak-out's attendee id, and the detail view opens
            // only when that record exists and is published.
            QMAttendee attendee = mAttendeeDAO.init(mItem.getAttendeeId());
            if (attendee.exists()) {
                if (attendee.getPublish()) {
                    Fragment fragment = mAttendeesComponent.getDetailFragment(context, attendee);
                    // The fragment is swapped in place when the component supplies one and the
                    // context is a FragmentActivity. Otherwise the detail screen starts as a new
                    // activity from an intent.
                    if (fragment != null && context instanceof FragmentActivity) {
                        ActivityUtility.setActivityFragmentContent((FragmentActivity) context, fragment, false);
                    } else {
                        Intent intent = mAttendeesComponent.getDetailIntent(context, attendee);
                        context.startActivity(intent);
                    }
                }
            }

            // Analytics and invalidate run whenever the component is public, even when the
            // attendee was missing or unpublished and nothing opened.
            reportV2Analytics(mAttendeesComponent.getAnalyticComponentType(), attendee.getObjectId());
            attendee.invalidate();
        }
    }

    public long getId() {
        return mItem.getId();
    }

    public String getAttendeeId() {
        return mItem.getAttendeeId();
    }

    public String getContent() {
        return mItem.getContent();
    }

    public String getSpeakoutId() {
        return mItem.getSpeakoutId();
    }

    public long getModifiedTimestamp() {
        return mItem.getModifiedTimestamp();
    }
}
