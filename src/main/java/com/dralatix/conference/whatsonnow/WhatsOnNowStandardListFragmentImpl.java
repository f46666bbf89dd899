/*
 * Supplies the data and behaviour of the what's on now list screen for the standard list fragment.
 * The cursor comes from the component's event DAO, queried with the component's time interval. It
 * is shown through a WhatsOnWidgetCursorAdapter in list mode. A tapped row opens the events
 * component's detail screen, with the row id stored under "ID". No context or options menu items
 * are added, and the title and header text come from the localer's what's on labels.
 */
package com.dralatix.conference.whatsonnow;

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
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.WhatsOnWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class WhatsOnNowStandardListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	private Localer localer;
	protected QMWhatsOnNowComponent component;
	
	public WhatsOnNowStandardListFragmentImpl(QMWhatsOnNowComponent component, Localer localer) {
		this.localer = localer;
		this.component = component;
	}
	
	@Override
	public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// Returns a new helper on each call; nothing is cached here.
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		// Reads the DAO and interval at call time, so each reload uses the component's current
		// values.
		return component.getEventDAO().getEventsWhatsOnNow(ctx, component.getPlusTimeInterval());
	}
	
	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMStyleSheet styleSheet = component.getQMQuickEvent().getStyleSheet();
		// The adapter gets the same DAO as the list query, along with the quick event and its
		// style sheet.
		return new WhatsOnWidgetCursorAdapter(ctx, data, component.getQMQuickEvent(), styleSheet, component.getEventDAO(), QMEventWidget.EventWidgetViewType.LIST);
	}

	@Override
	public boolean providesOptionsMenu() {
		// Returns true even though getOnCreateOptionsMenu adds no items.
		return true;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
		//no context menu items supported
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
		//no options menu items supported
	}


	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
		return false;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
		// Passes a null object, so the detail target is given only by the "ID" extra. For example,
		// a tap on a row with id 42 adds ID=42 to whatever extras the events component's intent
		// already has.
		Intent intent = component.getDetailIntent(context, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor data) {
		// Same as the intent path, but the "ID" bundle is set as the fragment's arguments.
		Fragment intent = component.getDetailFragment(context, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.setArguments(bundle);
		return intent;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		// Both the header and the title use the empty what's on labels, whether or not the cursor
		// has rows.
		return localer.getString(L.LABEL_EMPTY_WHATS_ON_MESSAGE);
	}

	@Override
	public String getListTitle(Context ctx) {
		return localer.getString(L.LABEL_EMPTY_WHATS_ON_TITLE);
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_whats_on_now;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		// Returns null when no component is set; otherwise it uses the component's placeholder
		// drawable.
		return component == null ? null : component.getPlaceholderDrawable(context);
	}

}
