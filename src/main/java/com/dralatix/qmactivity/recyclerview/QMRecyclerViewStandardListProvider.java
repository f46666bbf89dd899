/*
 * An interface through which the standard list fragment gets everything specific to a component:
 * list data and adapter, the loader helper, options and context menu handling, item-click targets,
 * title, header message, placeholder and analytics flags. The AdapterData returned by getListData
 * is passed back to the adapter factory and to the options-menu callbacks. Context-menu callbacks
 * identify a row by its object id.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.core.database.QMObject;

public interface QMRecyclerViewStandardListProvider<Adapter extends RecyclerView.Adapter, AdapterData, DataType extends QMObject> {

    AdapterData getListData(Context context);
    Adapter getRecyclerViewAdapter(Context context, AdapterData data);
    
    boolean getRegisterForContextMenu();

    void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, AdapterData data);
    boolean getOnOptionsItemSelected(Context context, MenuItem item, AdapterData data);

    /**
     * The standard fragment fills a popup menu through this method and shows the row's overflow
     * view only if at least one item was added.
     */
    void getOnCreateContextMenu(Context context, Menu menu, String objectId);
    boolean getOnContextItemSelected(Context context, MenuItem item, String objectId);

    Fragment getOnListItemClickedFragment(Context context, int position, long id, AdapterData data);
    Intent getOnListItemClickedIntent(Context context, int position, long id, AdapterData data);

    QMRecyclerViewLoaderHelper<Adapter, AdapterData> getLoaderHelper();

    String getComponentObjectId();
    String getListTitle(Context context);
    
    String getListHeaderMessage(Context context);

    Drawable getPlaceholderDrawable(Context context);
    int getPlaceholderResourceId();
    
    boolean providesOptionsMenu();
    boolean shouldSendV2Data();

}
