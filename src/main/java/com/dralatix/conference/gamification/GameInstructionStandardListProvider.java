/*
 * Supplies a cursor-backed recycler list of game instructions to the generic list framework.
 * getLoaderHelper picks the cursor loader helper, and getRecyclerViewAdapter wraps whatever cursor
 * the caller hands it in an instruction adapter that also gets the gamification component given at
 * construction. The other callbacks return null, false, 0 or an empty string, so no title, header,
 * placeholder, click target, options menu or context menu is supplied. The two menu creation hooks
 * do nothing.
 */
package com.dralatix.conference.gamification;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.gamification.adapter.QMGameInstructionRecyclerViewCursorAdapter;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

public class GameInstructionStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMGameInstruction> {

    /**
     * Set once by the constructor and passed into each adapter that getRecyclerViewAdapter builds.
     */
    protected QMGamificationComponent mQMGamificationComponent;

    public GameInstructionStandardListProvider (QMGamificationComponent component) {
        mQMGamificationComponent = component;
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // A new helper is created on each call, so this provider keeps no loader state between
        // calls.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public Cursor getListData(Context ctx) {
        return null;
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor cursor) {
        // The cursor comes from the caller, and this method does not move or close it.
        return new QMGameInstructionRecyclerViewCursorAdapter(ctx, cursor, mQMGamificationComponent);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        // Returning 0 here, together with the null drawable below, means this provider supplies no
        // placeholder image.
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return null;
    }

    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, Menu menu, String objectId) {

    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem menuItem, String objectId) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, Cursor object) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem menuItem, Cursor object) {
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getComponentObjectId() {
        // Returns an empty string rather than null, so callers always get a non-null id string.
        return "";
    }
}
