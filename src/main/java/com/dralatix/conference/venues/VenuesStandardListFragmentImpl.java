/*
 * Supplies the behaviour of the venue list screen to the generic list fragment. Rows come as a
 * Cursor from the owning component's DAO and are drawn by a VenueWidgetCursorAdapter. A tapped row
 * becomes a detail intent or detail fragment that carries the row id under "ID". Context and
 * options menus are registered, but their handlers add no items and handle no selection.
 */
package com.dralatix.conference.venues;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.venues.adapter.VenueWidgetCursorAdapter;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class VenuesStandardListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    private Localer mLocaler;
    /**
     * The owning component, used for the DAO, the event, the detail screens and the placeholder
     * drawable.
     */
    protected QMVenuesComponent mVenuesComponent;

    public VenuesStandardListFragmentImpl(QMVenuesComponent component, Localer localer) {
        mVenuesComponent = component;
        mLocaler = localer;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // A new cursor loader helper is created on each call.
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Reads the listing cursor through the component, so a DAO swapped in with setVenueDAO is
        // picked up on the next load.
        return mVenuesComponent.getVenueDAO().getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMStyleSheet styleSheet = mVenuesComponent.getQMQuickEvent().getStyleSheet();
        // The adapter's DAO comes from the component registered under the venues key rather than
        // from mVenuesComponent; if nothing is registered there, the adapter receives a null DAO.
        QMVenuesComponent qpVenuesComponent = ((QMVenuesComponent) mVenuesComponent.getQMQuickEvent().getQMComponentsByKey().get(QMVenuesComponent.getComponentKey()));
        VenueDAO venueDAO = null;
        if(qpVenuesComponent != null){
            venueDAO = qpVenuesComponent.getVenueDAO();
        }
        return new VenueWidgetCursorAdapter(ctx, data, mVenuesComponent.getQMQuickEvent(), styleSheet, venueDAO);
    }

    @Override
    public boolean getRegisterForContextMenu() {
        // The list registers for a context menu, although getOnCreateContextMenu adds nothing to
        // it.
        return true;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
        //no op
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        // Returning false reports the item as not handled, so it passes on to other handlers.
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        //no op
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // No selected object is passed in; the venue is identified only by the "ID" long added
        // below, and putExtras merges it with the title extras already on the intent.
        Intent detailIntent = mVenuesComponent.getDetailIntent(context, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        detailIntent.putExtras(bundle);
        return detailIntent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data) {
        Fragment detailFragment = mVenuesComponent.getDetailFragment(context, null);
        Bundle bundle = detailFragment.getArguments();
        // The arguments could be null, so a fresh bundle is used in that case and the id can still
        // be added.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("ID", id);
        // The bundle that getDetailFragment set is kept, with "ID" added to it.
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.image_venues_default;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    @Override
    public String getListTitle(Context ctx) {
        String componentTitle = mLocaler.getString(L.LABEL_VENUES);
        // The empty-list title is the empty-venues label filled in with the localized Venues
        // label.
        return mLocaler.getString(L.LABEL_EMPTY_VENUES, componentTitle);
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Falls back to null when no component was supplied.
        return mVenuesComponent == null ? null : mVenuesComponent.getPlaceholderDrawable(context);
    }
}
