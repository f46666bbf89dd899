/*
 * Supplies the standard recycler-list screen for the like-minded sets: a cursor loader helper, the
 * set rows read through the component's DAO, an adapter that renders each row as a set widget, and
 * the detail screen opened when a row is tapped. Every lookup goes through the component passed to
 * the constructor, so that component must have run its setup before the list asks for data. The
 * header, title, placeholder and menu hooks are all left empty or switched off.
 */
package com.dralatix.conference.likeminded;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.likeminded.adapter.LikeMindedSetWidgetRecyclerViewAdapter;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewLoaderHelper;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

public class LikeMindedStandardListProvider implements QMRecyclerViewStandardListProvider<QMRecyclerViewCursorAdapter, Cursor, QMLikeMinded>{
	
	/**
	 * Shared source of the DAO and of the detail intent and fragment, set once in the constructor.
	 */
	protected QMLikeMindedComponent mLikeMindedComponent;
	
	public LikeMindedStandardListProvider(QMLikeMindedComponent likeMindedComponent){
		this.mLikeMindedComponent = likeMindedComponent;
	}
	
	@Override
    public QMRecyclerViewLoaderHelper<QMRecyclerViewCursorAdapter, Cursor> getLoaderHelper(){
        return new QMRecyclerViewCursorLoaderHelper();
    }

	@Override
	public Cursor getListData(Context ctx) {
		// Needs the component's setup to have run first, because getLikeMindedDAO returns null
		// until then.
		return mLikeMindedComponent.getLikeMindedDAO().getListingData();
	}

	@Override
	public QMRecyclerViewCursorAdapter getRecyclerViewAdapter(Context ctx,
			Cursor cursor) {
		return new LikeMindedSetWidgetRecyclerViewAdapter(ctx,cursor,mLikeMindedComponent);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
			long id, Cursor cursor) {
		// The detail intent is built with no object, so the tapped row is identified only by the
		// cursor row id added below under the key "ID".
		Intent intent = mLikeMindedComponent.getDetailIntent(context, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position,
			long id, Cursor cursor) {
		// Mirrors the intent path for hosts that embed fragments: the same "ID" key, carried here
		// in the fragment's arguments.
		Fragment fragment = mLikeMindedComponent.getDetailFragment(context, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		fragment.setArguments(bundle);
		return fragment;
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
		return 0;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context ctx) {
		return null;
	}

	/**
	 * No options or context menu is offered, so the menu hooks below do nothing and report every
	 * item as unhandled.
	 */
	@Override
	public boolean providesOptionsMenu() {
		return false;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,
                                            String componentHeaderTitle) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, Menu menu,
			String componentHeaderTitle) {
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
			Cursor unfilteredCursor) {
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
			Cursor unfilteredCursor) {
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

}
