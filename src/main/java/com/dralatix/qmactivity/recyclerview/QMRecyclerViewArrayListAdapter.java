/*
 * Adapter over an in-memory ArrayList of QMObject items, where count, lookup and ids all come
 * straight from the list. Binding by position is forwarded to an object-based overload that
 * records each bound holder. Subclasses supply the widget factory and the filter routine. The
 * overflow helper repeats the base class's popup wiring but takes the array-list fragment.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class QMRecyclerViewArrayListAdapter<WidgetType, DataType extends QMObject, VH extends QMRecyclerViewWidgetHolder> extends QMRecyclerViewAdapter<DataType, VH> implements Filterable{

	/**
	 * Collects every holder passed to the object-based onBindViewHolder.
	 */
	private Set<VH> viewHolders = new HashSet<>();

	/**
	 * The reference passed to the constructor is stored as is. getItemCount reads its size without
	 * a null check, so it must be non-null while the adapter is attached.
	 */
	protected ArrayList<DataType> mList;

	public QMRecyclerViewArrayListAdapter(Context ctx, ArrayList<DataType> list) {
		super(ctx);
		mList = list;
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}


	public DataType getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Falls back to the position when the list is null, the position is out of range or the
		// item's id is -1. For example, ids 12 and -1 at positions 0 and 1 yield 12 and 1.
		if (mList != null && position < mList.size() && mList.get(position).getId() != -1) {
			return mList.get(position).getId();
		} else {
			return position;
		}
	}

	@Override
	public final void onBindViewHolder(VH holder, int position) {
		// This method is final, so subclasses bind through the object overload, which receives the
		// list item at that position.
		DataType obj = mList.get(position);
		onBindViewHolder(holder, obj);
	}

	/**
	 * Overrides must call super so the holder is added to viewHolders.
	 */
	@CallSuper
	public void onBindViewHolder(VH holder, DataType object) {
		viewHolders.add(holder);
	}

	/**
	 * Same popup wiring as the base helper: the handler is set on click, and every menu item is
	 * routed to the provider with the row's object id.
	 */
	View.OnClickListener getItemOverflowClickListener(final QMRecyclerViewArrayListFragment fragment, final PopupMenu popup, final String objectId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						fragment.getStandardListProvider().getOnContextItemSelected(mContext, item, objectId);
						return true;
					}
				});
				popup.show();
			}
		};
	}

	protected abstract WidgetType initWidget();

	@Override
	public Filter getFilter() {
		return null;
	}

	protected abstract ArrayList<DataType> filter(CharSequence constraint);

	@Override
	public QMWidgetAction<DataType> getItemClickListener(DataType object) {
		return null;
	}


}
