package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;

/**
 * Supplies the data, adapter, menus and click behaviour for QMStandardListFragment; AdapterData is
 * passed back to each callback.
 */
public interface QMStandardListProvider <Adapter extends ListAdapter, AdapterData>{

    /**
     * Returns true if an options menu is provided
     */
    public boolean providesOptionsMenu();

    /**
     * Provides Data loaded by the LoaderHelper. Likely a cursor or list
     * @return the adapter data
     */
    public AdapterData getListData(Context context);

    /**
     * Creates the list adapter to be bound to the List View
     * @param adapterData
     */
    public Adapter getListAdapter(Context context, AdapterData adapterData);

    /**
     * Requests a {@link com.dralatix.core.loader.helper.ListAdapterLoaderHelper} used in a Loader
     * @return the loader helper created by the delegate
     */
    public ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper();

    /**
     * returns a string List title. If null, no title will show.
     * @return the title of the List displayed
     */
    public String getListTitle(Context context);

    /**
     * returns a string message. If null, no message will show.
     * @return a message under the list title.
     */
    public String getListHeaderMessage(Context context);

    /**
     * @return true if the list should be registered for a context menu
     */
    public boolean getRegisterForContextMenu();

    /**
     * @return the placeholder resource id for when the list is empty
     */
    public int getPlaceholderResourceId();
    /**
     * Drawable shown with the placeholder when the list is empty, including when a search finds
     * nothing.
     */
    public Drawable getPlaceholderDrawable(Context context);

    /**
     * Called only for the list registered when getRegisterForContextMenu returns true; fills the
     * given menu.
     */
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo, AdapterData adapterData);

    /**
     * Called into <b>onContextItemSelected(MenuItem)</b>
     * @return true to consume the menu click and handle
     * locally, false to check with the activity to
     * see if the click needs to be handled there.
     */
    public boolean getOnContextItemSelected(Context context, MenuItem item, AdapterData adapterData);

    /**
     * Inflates an options menu
     * @param menu the options menu provided by the Activity
     * @param inflater
     */
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, AdapterData adapterData);

    /**
     * Called into <b>onOptionsItemSelected(MenuItem)</b>
     * @param item the options menu provided by the Activity
     * @return true to consume the menu click and handle
     * locally, false to check with the activity to
     * see if the click needs to be handled there.
     */
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, AdapterData adapterData);

    /**
     * Used with <b>ActivityUtility.setActivityFragmentContent()</b>
     * @param context
     * @param position of the ListItem clicked
     * @param listId of the ListItem clicked
     * @return the Fragment to be provided by the Activity and set as the main content.
     */
    public Fragment getOnListItemClickedFragment(Context context, int position, long listId,
                                                 AdapterData adapterData);
    /**
     * Used with context to <b>startActivity()</b>.
     * @param context
     * @param position of the ListItem clicked
     * @param listId of the ListItem clicked
     * @return the Intent to be provided by the Activity and start the new Activity.
     */
    public Intent getOnListItemClickedIntent(Context context, int position, long listId,
                                             AdapterData adapterData);

}
