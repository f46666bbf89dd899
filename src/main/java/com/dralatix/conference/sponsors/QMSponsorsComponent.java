/*
 * Supplies sponsor data to the shared recycler-view list screen. getMainViewIntent and
 * getMainFragment both open that list, which reaches this class through
 * getRecyclerViewFragmentInterface for its cursor, adapter, loader and title. setup must run
 * first, because it builds the SponsorDAO that getListData and getRecyclerViewAdapter use. Every
 * click, menu, context-menu and detail hook returns null or false or does nothing, so sponsor rows
 * are display-only.
 */
package com.dralatix.conference.sponsors;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.sponsors.adapter.SponsorRecyclerViewCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.dao.SponsorDAOImpl;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.localization.L;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Component for sponsors, looked up by its key through the Dagger component module. Its main view
 * lists the sponsors, each row a QMSponsorWidget; a sponsor has no details screen.
 */
public class QMSponsorsComponent extends QMComponentBase implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMSponsor> {
    private static final String COMPONENT_NAME = "Sponsors";
    private static final String COMPONENT_KEY = "sponsors";

    /**
     * Null until setup runs.
     */
    private SponsorDAO mSponsorDAO;

    public QMSponsorsComponent(Context context, QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    public SponsorDAO getSponsorDAO() {
        return mSponsorDAO;
    }

    public static String getComponentName(){
        return COMPONENT_NAME;
    }

    public static String getComponentKey(){
        return COMPONENT_KEY;
    }

    @Override
    public void setup(Context context) {
        // The DAO reads through the event's database manager and uses the event's locale manager.
        mSponsorDAO = new SponsorDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void tearDown() {
    }

    /**
     * Both refresh methods do nothing, and the callback is never invoked.
     */
    @Override
    public void refresh(){
    }

    @Override
    public void refresh(QMCallback qmCallback){
    }

    @Override
    public Intent getSearchIntent(Context context){
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context){
        // Opens the standard list activity with the bundle built by prepareBundle.
        Intent mainViewIntent = new Intent(context, QMStandardListFragmentActivity.class);
        mainViewIntent.putExtras(prepareBundle(context));
        return mainViewIntent;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object){
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object){
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle arguments){
        // Fragment form of the same list, with its arguments passed through prepareBundle.
        QMFragment fragment = new QMRecyclerViewStandardListFragment<>();
        fragment.setArguments(prepareBundle(arguments));
        return fragment;
    }

    /**
     * RecyclerViewFragment Interface Implementation
     */

    @Override
    public Cursor getListData(Context ctx) {
        // Returns active sponsors ordered by sort order and then by company name; the cursor is
        // then handed to the adapter below.
        return mSponsorDAO.getListingData();
    }

    @Override
    public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx, Cursor cursor) {
        // The adapter gets the same DAO, which it uses to turn each row into a QMSponsor.
        return new SponsorRecyclerViewCursorAdapter(ctx, cursor, getQMQuickEvent(), mSponsorDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        // Both click hooks return null, so tapping a sponsor opens nothing.
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor cursor) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // Empty string, so the list shows no header text.
        return "";
    }

    @Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper() {
        // A cursor loader helper, matching the Cursor data type this provider declares.
        return new QMRecyclerViewCursorLoaderHelper();
    }

    @Override
    public String getListTitle(Context ctx) {
        // Localized LABEL_EMPTY_SPONSORS_TITLE text, filled with the component title.
        return getLocaler().getString(L.LABEL_EMPTY_SPONSORS_TITLE, getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        // 0 is not a valid Android resource id, so no placeholder is supplied.
        return 0;
    }

    @Override
    public boolean providesOptionsMenu() {
        // No options or context menus, so the menu hooks below are no-ops.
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
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, String objectId) {
        return false;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public boolean shouldSendV2Data() {
        return false;
    }

    @Override
    public String getComponentObjectId() {
        return "";
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // Only the recycler-view interface is provided; the plain list interface is null.
        return null;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        // The list screen reaches getListData and the other list hooks through this instance.
        return this;
    }
}
