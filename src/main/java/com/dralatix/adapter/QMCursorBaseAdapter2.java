/*
 * Provides a generic cursor-backed base adapter for sticky-header ListViews, with row and header
 * holder types chosen by subclasses. bindView reads the row holder from the view's tag and calls
 * bindContents, then styleContents. When no header view can be reused, getHeaderView inflates a
 * header layout and stores the holder from createHeaderRowViewHolder in its tag, then binds it
 * with bindHeaderViews. The class also carries a click-enable flag, a stored search type and an
 * optional observer that receives row counts.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMCursorBaseAdapter2<RowViewHolder, HeaderRowViewHolder> extends CursorAdapter implements StickyListHeadersAdapter {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected QMStyleSheet mStyleSheet;
	private RowCountObserverHandler mRowCountObserver;

	private boolean mAllowListItemClick = true;

	// Search type kept for the list's filtering
	private int mSearchType = 0;

	public QMCursorBaseAdapter2(Context context, QMStyleSheet styleSheet, Cursor c, boolean autoRequery, boolean allowListItemClick) {
		super(context, c, 0);
		mContext = context;
		mAllowListItemClick = allowListItemClick;
		mStyleSheet = styleSheet;
	}

	public QMCursorBaseAdapter2(Context context, QMStyleSheet styleSheet, Cursor c) {
		// The shorter constructors chain here with autoRequery true, and this one also allows
		// clicks.
		this(context, styleSheet, c, true, true);
	}

	public QMCursorBaseAdapter2(Context context, QMStyleSheet styleSheet, Cursor c, boolean allowListItemClick) {
		this(context, styleSheet, c, true, allowListItemClick);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag must already hold a RowViewHolder, set when the row view was created.
		RowViewHolder rowViewHolder = (RowViewHolder) view.getTag();
		bindContents(rowViewHolder, context, cursor);
		styleContents(rowViewHolder);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderRowViewHolder headerRowViewHolder;

		if (convertView == null) {
			if (mLayoutInflater == null) {
				// The inflater is created on first use and reused for later header views.
				mLayoutInflater = LayoutInflater.from(getContext());
			}
			convertView = mLayoutInflater.inflate(
					getHeaderViewLayoutResource(), null,
					false);

			headerRowViewHolder = createHeaderRowViewHolder(position, convertView, parent);
			convertView.setTag(headerRowViewHolder);
		} else {
			headerRowViewHolder = (HeaderRowViewHolder) convertView.getTag();
		}

		bindHeaderViews(headerRowViewHolder, position);

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// The same flag answers for every position, so either all rows are clickable or none are.
		return mAllowListItemClick;
	}

	protected abstract void bindContents(RowViewHolder rowViewHolder, Context context, Cursor cursor);

	protected abstract void styleContents(RowViewHolder rowViewHolder);

	protected int getHeaderViewLayoutResource() {
		return R.layout.list_view_header;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	protected abstract HeaderRowViewHolder createHeaderRowViewHolder(
			int position, View view, ViewGroup parent);

	protected abstract void bindHeaderViews(HeaderRowViewHolder headerRowViewHolder, int position);

	@Override
	public long getHeaderId(int position) {
		// Header id 0 for every position puts all rows under one header unless a subclass
		// overrides this.
		return 0;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	public Context getContext() {
		return mContext;
	}

	public void setRowCountObserver(RowCountObserverHandler rowCountObserver) {
		mRowCountObserver = rowCountObserver;
	}

	public void notifyRowCountToObserver(int numberRows) {
		// With no observer set, the count is dropped.
		if (mRowCountObserver != null) {
			mRowCountObserver.updateRowCount(numberRows);
		}
	}

	protected QMStyleSheet getStyleSheet() {
		return mStyleSheet;
	}

}
