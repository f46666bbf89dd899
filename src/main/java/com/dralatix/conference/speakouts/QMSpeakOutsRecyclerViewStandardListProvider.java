/*
 * Supplies a generic recycler list with the speak-out posts for one topic, optionally narrowed by
 * a hashtag; call setTopic and setHashtag before data is loaded. getListData queries the speak-out
 * DAO, and getRecyclerViewAdapter wraps the cursor together with DAOs from this component and the
 * attendees component. The two click methods turn a tapped post into its author's attendee detail,
 * one as an Intent and one as a Fragment. A missing or unpublished attendee yields null, so
 * nothing opens. The topic also serves as the component object id.
 */
package com.dralatix.conference.speakouts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.speakouts.adapter.QMSpeakOutRecyclerViewCursorAdapter;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class QMSpeakOutsRecyclerViewStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSpeakOut> {

    protected QMSpeakoutsComponent mSpeakoutsComponent;
    /**
     * Topic passed to both the DAO query and the adapter; null until setTopic is called.
     */
    private String mTopic;
    /**
     * Optional hashtag; while it is empty the query without a hashtag is used.
     */
    private String mHashtag;
    private Localer mLocaler;

    public QMSpeakOutsRecyclerViewStandardListProvider(QMSpeakoutsComponent component, Localer localer){
        this.mSpeakoutsComponent = component;
        this.mLocaler = localer;
    }

    public void setTopic(String value){
        this.mTopic = value;
    }

    public void setHashtag(String hashtag){
        this.mHashtag = hashtag;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // The two DAO overloads differ only by the trailing hashtag argument, and both pass 0, 0
        // as the limit arguments.
        if (TextUtility.isEmpty(mHashtag)) {
            return mSpeakoutsComponent.getSpeakOutDAO().getAllTopicSpeakOutsWithLimit(mTopic, 0, 0);
        } else {
            return mSpeakoutsComponent.getSpeakOutDAO().getAllTopicSpeakOutsWithLimit(mTopic, 0, 0, mHashtag);
        }
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor data) {
        //Build required QMComponent Providers
        QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent) this.mSpeakoutsComponent.getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        // The attendees component is found by key in the event's component map; its attendee DAO
        // goes to the adapter alongside the speak-out and flagged-content DAOs.
        AttendeeDAO attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();

        return new QMSpeakOutRecyclerViewCursorAdapter(ctx,
                data,
                this.mSpeakoutsComponent.getQMQuickEvent(),
                this.mSpeakoutsComponent.getSpeakOutDAO(),
                this.mSpeakoutsComponent.getMyFlaggedContentDAO(),
                attendeeDAO,
                this.mSpeakoutsComponent,
                this.mTopic);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {

        // The clicked row id loads the speak-out, and its attendee id then loads the author
        // through the attendees component's DAO.
        QMSpeakOut speakOut = this.mSpeakoutsComponent.getSpeakOutDAO().init(id);
        String attendeeId = speakOut.getAttendeeId();
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) this.mSpeakoutsComponent.getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        QMAttendee attendee = attendeesComponent.getQPAttendeeDAO().init(attendeeId);
        // Only an existing, published attendee leads anywhere; any other case falls through to
        // return null.
        if(attendee.exists() && attendee.getPublish()) {
            Fragment detailFragment = attendeesComponent.getDetailFragment(context, attendee);
            QL.with(mSpeakoutsComponent.getQMQuickEvent().getQMContext(), this).i("Item clicked: " + attendee.getId());
            // When a detail fragment exists and the context is a FragmentActivity, the fragment is
            // placed into the activity directly. The method then still returns null, so the caller
            // gets no Intent to start.
            if (detailFragment != null && context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                ActivityUtility.setActivityFragmentContent(fragmentActivity, detailFragment, false);
            } else {
                // default detail activity
                Intent intent = attendeesComponent.getDetailIntent(context, null);
                Bundle extras = new Bundle();
                // The attendee's id, not the clicked speak-out id, is passed under "ID".
                extras.putLong("ID", attendee.getId());
                intent.putExtras(extras);
                return intent;
            }
        }

        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data) {


        // Same lookup chain as getOnListItemClickedIntent: the row id gives the speak-out, and the
        // speak-out gives the attendee.
        QMSpeakOut speakOut = this.mSpeakoutsComponent.getSpeakOutDAO().init(id);
        String attendeeId = speakOut.getAttendeeId();
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) this.mSpeakoutsComponent.getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        QMAttendee attendee = attendeesComponent.getQPAttendeeDAO().init(attendeeId);
        if(attendee.exists() && attendee.getPublish()) {
            // Unlike the Intent path, the fragment is requested without the attendee, so it is
            // identified only by the "ID" argument set below.
            Fragment detailFragment = attendeesComponent.getDetailFragment(context, null);
            QL.with(mSpeakoutsComponent.getQMQuickEvent().getQMContext(), this).i("Item clicked: " + attendee.getId());

            Bundle extras = new Bundle();
            extras.putLong("ID", attendee.getId());
            detailFragment.setArguments(extras);
            return detailFragment;
        }

        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // Header and title both come from the localized empty speak-out strings.
        return this.mLocaler.getString(L.LABEL_EMPTY_SPEAKOUT_MESSAGE);
    }

    @Override
    public String getListTitle(Context ctx) {
        return this.mLocaler.getString(L.LABEL_EMPTY_SPEAKOUT_TITLE);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_speakout;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // A null component yields no drawable instead of a call on null.
        return mSpeakoutsComponent == null ? null : mSpeakoutsComponent.getPlaceholderDrawable(context);
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu menu, String objectId) {

    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String objectId) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        // Inflates the speak-out menu; selections are not handled here, since
        // getOnOptionsItemSelected returns false.
        inflater.inflate(R.menu.menu_speakout, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return true;
    }

    @Override
    public String getComponentObjectId() {
        // A null topic maps to an empty string, so this never returns null.
        return mTopic != null ? mTopic : "";
    }
}
