/*
 * Supplies the list screen for picking attendees who can be messaged. getListData fetches the
 * cursor from the attendees DAO, getLoaderHelper gives the cursor loader helper, and
 * getRecyclerViewAdapter wraps that cursor in a QMSelectAttendeesListAdapter in single-select
 * mode. Each adapter receives the fragment stored by setFragment, so setFragment has to run before
 * getRecyclerViewAdapter. Most other hooks return null, false or nothing, which leaves selection
 * to the adapter, and search is the only options menu item it handles.
 */
package com.dralatix.conference.attendees;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.attendees.adapter.QMSelectAttendeesListAdapter;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

public class QMSelectAttendeesListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMAttendee> {

    /**
     * Source of the attendee DAO and the quick event configuration used for both the data and the
     * adapter.
     */
    private QMAttendeesComponent component;
    /**
     * Null until setFragment is called. Each adapter built by getRecyclerViewAdapter receives it
     * and uses it on item clicks to find a row's position or to leave the screen.
     */
    private QMRecyclerViewStandardListFragment mFragment;
    QMSelectAttendeesListProvider(QMAttendeesComponent component) {
        this.component = component;
    }

    public void setFragment(QMRecyclerViewStandardListFragment fragment) {
      mFragment = fragment;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // A new helper is created on every call; nothing is cached.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(final Context ctx) {
        return component.getQPAttendeeDAO().getAttendeesAvailableForMessaging();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(final Context ctx, final Cursor data) {
        // The true argument puts the adapter in single-select mode, so one tap publishes the
        // choice and returns instead of toggling a checkbox.
        return new QMSelectAttendeesListAdapter(ctx, data, component.getQMQuickEvent(), true, mFragment);
    }

    @Override
    public Intent getOnListItemClickedIntent(final Context context, final int pos, final long id, final Cursor cursor) {
        // No intent is built for taps; the adapter's own click action handles selection.
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(final Context context, final int pos, final long id, final Cursor cursor) {
        return null;
    }

    @Override
    public String getListHeaderMessage(final Context ctx) {
        return null;
    }

    @Override
    public String getListTitle(final Context ctx) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(final Context context) {
        return null;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(final Context ctx, final Menu menu, final String componentObjectId) {
    }

    @Override
    public boolean getOnContextItemSelected(final Context ctx, final MenuItem item, final String componentObjectId) {
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(final Menu menu, final MenuInflater inflater, final Cursor data) {
        // getOnOptionsItemSelected checks item ids against this inflated menu.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(final Context ctx, final MenuItem item, final Cursor data) {
        boolean result = false;
        // An item id of R.id.search sets result to true and reports it as handled; any other id
        // falls through and leaves false.
        switch (item.getItemId()) {
            case R.id.search:
                result = true;
                break;
        }
        return result;
    }


    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }
}
