/*
 * Supplies a generic base for list adapters over an ArrayList that feed a sticky-header ListView
 * with row and header views built through subclass hooks. When no view can be reused, getView and
 * getHeaderView inflate a layout and store the holder from createRowViewHolder or
 * createHeaderRowViewHolder in the view's tag. They then bind through bindViews or
 * bindHeaderViews, which read that tag back. Row count, items and ids come from qList, and the
 * style sheet is taken from the quick event given at construction.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Generic array adapter for ListViews with sticky headers and an optional Filter.
 */
public abstract class QMArrayAdapterBase2<RowViewHolder, HeaderRowViewHolder , AdapterDataType> extends ArrayAdapter implements StickyListHeadersAdapter{

	/**
	 * Kept alongside the list passed to ArrayAdapter; rows are counted and read from this field,
	 * which setList replaces.
	 */
	protected ArrayList<AdapterDataType> qList=null;
	protected QMStyleSheet styleSheet;
	protected Context mContext;
	private Filter arrayRowFilter;

	protected QMQuickEvent qmQuickEvent;
	/**
	 * When true, getView inflates a fresh row on every call instead of reusing the recycled one;
	 * the constructor sets it false.
	 */
	protected boolean doNotRecycle;

	public QMArrayAdapterBase2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> list) {
		// Resource id 0 is passed because getView inflates its layouts itself from
		// getLayoutByViewType.
		super(context, 0, list);
		qList = list;
		mContext = context;
		this.qmQuickEvent = qmQuickEvent;
		if(qmQuickEvent != null) {
			styleSheet = qmQuickEvent.getStyleSheet();
		}
		doNotRecycle = false;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if(row == null || doNotRecycle) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The layout is chosen per row from its view type, so a subclass that overrides
			// getItemViewType can mix row layouts.
			row = inflater.inflate(getLayoutByViewType(getItemViewType(position)), parent, false);

			RowViewHolder rowViewHolder = createRowViewHolder(row);
			row.setTag(rowViewHolder);
		}			
		// Binding runs for both new and recycled rows, so each row shows the data for its current
		// position.
		bindViews(row, position);
		return row;
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		HeaderRowViewHolder headerRowViewHolder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(getHeaderViewLayoutResource(), null,
					false);

			headerRowViewHolder = createHeaderRowViewHolder(position, convertView);
			convertView.setTag(headerRowViewHolder);
		} else {
			headerRowViewHolder = (HeaderRowViewHolder) convertView.getTag();
		}

		bindHeaderViews(headerRowViewHolder, position);

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; otherwise the count comes from qList.
		return qList == null ? 0 : qList.size();
	}

	@Override
	public Object getItem(int position) {
		return qList.get(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	protected void bindViews(View view, int position) {
		RowViewHolder rowViewHolder = (RowViewHolder) view.getTag();
		// Contents are bound before styling, so styleContents sees views already filled for this
		// position.
		bindContents(rowViewHolder, position);
		styleContents(rowViewHolder);
	}

	protected abstract void bindContents(RowViewHolder rowViewHolder, int position);

	protected abstract void styleContents(RowViewHolder rowViewHolder);

	protected abstract RowViewHolder createRowViewHolder(View view);

	protected abstract int getLayoutByViewType(int viewType);

	protected abstract HeaderRowViewHolder createHeaderRowViewHolder(
			int position, View view);

	protected int getHeaderViewLayoutResource() {
		return R.layout.list_view_header;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	protected abstract void bindHeaderViews(HeaderRowViewHolder headerRowViewHolder, int position);

	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	public void invalidateContents() {
	}

	@Override
	public long getItemId(int position) {
		Object item = getItem(position);
		// Falls back to the position as the id: a plain object at position 3 gets id 3, while a
		// QMObject gets its own getId value.
		long itemId = position;
		if (item instanceof QMObject) {
			QMObject qmObject = (QMObject) item;
			itemId = qmObject.getId();
		}
		return itemId;
	}

	public QMStyleSheet getStyleSheet() {
		return this.styleSheet;
	}

	public ArrayList<AdapterDataType> getList() {
		return qList;
	}

	public void setList(ArrayList<AdapterDataType> list) {
		this.qList = list;
		notifyDataSetChanged();
	}

	public void setFilter(Filter qFilter) {
		this.arrayRowFilter = qFilter;
	}

	@Override
	public Filter getFilter() {
		// If no filter was given through setFilter, the ArrayAdapter's own filter is returned.
		return arrayRowFilter != null ? arrayRowFilter : super.getFilter();
	}

}
