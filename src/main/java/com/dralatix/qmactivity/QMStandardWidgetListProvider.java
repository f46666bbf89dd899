package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

/**
 * Like QMStandardListProvider for widget-based lists, with a custom row layout and no fragment on
 * item click.
 */
public interface QMStandardWidgetListProvider<Adapter extends ListAdapter, AdapterData, AdapterWidget extends QMWidget> {


    /**
     * @return the title of the List displayed
     */
    String getListTitle(Context context);

    /**
     * Provides a list custom row layout
     * @return list custom row layout resource id
     */
    int getListRowLayout();

    /**
     * @return the placeholder resource id for when the list is empty
     */
    int getPlaceholderResourceId();

    /**
     * @return a drawable for the placeholder resource for when the list is empty
     */
    Drawable getPlaceholderDrawable(Context context);

    /**
     * Provides Data loaded by the LoaderHelper. Likely a cursor or list
     * @return the adapter data
     */
    AdapterData getListData(Context context);

    /**
     * Creates the list adapter to be bound to the List View
     * @param context
     * @param adapterData
     * @return a list adapter
     */
    Adapter getListAdapter(Context context, AdapterData adapterData);

    /**
     * Requests a {@link com.dralatix.core.loader.helper.ListAdapterLoaderHelper} used in a Loader
     * @return the loader helper created by the delegate
     */
    ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper();


    /**
     * returns a string message. If null, no message will show.
     * @return a message under the list title.
     */
    String getListHeaderMessage(Context context);

    /**
     * @return true if we want to register this for context menu
     */
    boolean getRegisterForContextMenu();

    /**
     * Returns true if an options menu is provided
     * @return true if we want to create an options menu
     */
    boolean providesOptionsMenu();

    /**
     * sets up the context menu, if getRegisterForContextMenu returns true
     * @param context
     * @param menu
     * @param v
     * @param menuInfo
     * @param adapterData
     */
    void getOnCreateContextMenu(Context context, ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo, AdapterData adapterData);

    /**
     * Called into <b>onContextItemSelected(MenuItem)</b>
     * @return true to consume the menu click and handle
     * locally, false to check with the activity to
     * see if the click needs to be handled there.
     */
    boolean getOnContextItemSelected(Context context, MenuItem item, AdapterData adapterData);

    /**
     * Inflates an options menu
     * @param menu the options menu provided by the Activity
     * @param inflater
     */
    void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, AdapterData adapterData);

    /**
     * Called into <b>onOptionsItemSelected(MenuItem)</b>
     * @param item the options menu provided by the Activity
     * @return true to consume the menu click and handle
     * locally, false to check with the activity to
     * see if the click needs to be handled there.
     */
    boolean getOnOptionsItemSelected(Context context, MenuItem item, AdapterData adapterData);

    /**
     * Used with context to <b>startActivity()</b>.
     * @param context
     * @param position of the ListItem clicked
     * @param listId of the ListItem clicked
     * @return the Intent to be provided by the Activity and start the new Activity.
     */
    Intent getOnListItemClickedIntent(Context context, int position, long listId,
                                             AdapterData adapterData);

}
