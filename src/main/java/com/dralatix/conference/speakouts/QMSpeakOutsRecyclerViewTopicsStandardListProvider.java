/*
 * Supplies the generic recycler list with speak-out topics, read from the topic DAO's listing
 * query and bound through a topic widget adapter. Neither click hook produces an Intent or a
 * Fragment. No header, title or context menu is offered, so those hooks return null or false, or
 * do nothing. The list still shows the standard options menu and the speak-out placeholder, and it
 * reports an empty component object id.
 */
package com.dralatix.conference.speakouts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.speakouts.adapter.QMSpeakOutsTopicWidgetCursorAdapter;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

public class QMSpeakOutsRecyclerViewTopicsStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSpeakOutTopic> {

    /**
     * Sole state of this provider, supplying the topic DAO, the event and the placeholder
     * drawable.
     */
    protected QMSpeakoutsComponent mSpeakoutsComponent;

    public QMSpeakOutsRecyclerViewTopicsStandardListProvider(QMSpeakoutsComponent component){
        this.mSpeakoutsComponent = component;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // No topic or hashtag narrowing is applied; unlike the speak-out provider, this class has
        // no setters to configure the query.
        return this.mSpeakoutsComponent.getSpeakOutTopicDAO().getListingData();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor cursor) {
        // The same topic DAO that feeds getListData is handed to the adapter together with the
        // event.
        return new QMSpeakOutsTopicWidgetCursorAdapter(ctx, cursor, this.mSpeakoutsComponent.getQMQuickEvent(), this.mSpeakoutsComponent.getSpeakOutTopicDAO());
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // Both click hooks return null, so this provider opens nothing itself when a topic is
        // tapped.
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // Null header and title mean this provider supplies no empty-list text.
        return null;
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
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
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
        // Uses the shared standard list menu rather than the speak-out menu; no item is handled in
        // getOnOptionsItemSelected.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return true;
    }

    @Override
    public String getComponentObjectId() {
        // An empty id is returned because the topic list is not tied to one topic.
        return "";
    }
}
