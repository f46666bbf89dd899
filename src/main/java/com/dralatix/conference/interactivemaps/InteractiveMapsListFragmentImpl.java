/*
 * Supplies the standard list screen with the event's maps. It loads a cursor from the map DAO and
 * wraps it in a maps cursor adapter styled from the component's quick event. A tapped row becomes
 * a detail intent or fragment that carries the row id under "map_record_ID". The component,
 * localizer and DAO are given once in the constructor and shared by every call. The header and the
 * options and context menu hooks do nothing, and the component uses the map count to decide
 * whether a list is needed at all.
 */
package com.dralatix.conference.interactivemaps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.interactivemaps.adapter.MapsWidgetCursorAdapter;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class InteractiveMapsListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>{

    private QMInteractiveMapsComponent mInteractiveMapsComponent;
    private Localer mLocaler;
    private MapDAO mMapDAO;

    public InteractiveMapsListFragmentImpl(QMInteractiveMapsComponent component, Localer localer, MapDAO mapDAO) {
        this.mLocaler = localer;
        this.mInteractiveMapsComponent = component;
        this.mMapDAO = mapDAO;
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Each call runs the DAO listing query again, so each call gets its own cursor.
        return mMapDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMStyleSheet styleSheet = mInteractiveMapsComponent.getQMQuickEvent().getStyleSheet();
        return new MapsWidgetCursorAdapter(ctx, data, mInteractiveMapsComponent.getQMQuickEvent(), styleSheet, mMapDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // The detail intent is built without an object, so this row id is what tells the detail
        // screen which map to open. The key matches the one the component uses in its own map
        // intents.
        Intent intent = mInteractiveMapsComponent.getDetailIntent(context, null);
        intent.putExtra("map_record_ID", id);
        return intent;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id,
                                                   Cursor data) {
        Fragment fragment =  mInteractiveMapsComponent.getDetailFragment(context, null);
        // Adds the id to the arguments the fragment already holds instead of replacing them, so
        // the other entries set up by the component are kept.
        fragment.getArguments().putLong("map_record_ID", id);
        return fragment;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    @Override
    public String getListTitle(Context ctx) {
        // Formats the localized label with the component's configured title as its argument.
        return mLocaler.getString(L.LABEL_EMPTY_MAPS_TITLE, mInteractiveMapsComponent.getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return mInteractiveMapsComponent == null ? null : mInteractiveMapsComponent.getPlaceholderDrawable(context);
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {

    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo, Cursor data) {

    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    /**
     * Runs the full listing query only to read its size, and closes the cursor before returning.
     * The component treats a result of exactly 1 as the signal to skip the list.
     */
    public int getNumberOfAvailableMaps() {
        Cursor maps = mMapDAO.getListingData();
        int count = maps.getCount();
        if(maps != null) {
            maps.close();
        }
        return count;
    }
}
