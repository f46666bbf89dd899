/*
 * Subclasses supply only a layout per view type and a holder factory. newView does the inflating,
 * so every row reaches bindView with its holder already attached.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Cursor adapter that inflates each row from the layout of its view type and keeps the row holder
 * made by createRowViewHolder in the row's tag, where bindView reads it back.
 */
public abstract class QMGeneralCursorAdapter<RowViewHolder, HeaderRowViewHolder> extends QMCursorBaseAdapter2<RowViewHolder, HeaderRowViewHolder> {

	public QMGeneralCursorAdapter(Context context, QMStyleSheet styleSheet, Cursor c) {
		super(context, styleSheet, c);
	}

	public QMGeneralCursorAdapter(Context context, QMStyleSheet styleSheet, Cursor c, boolean allowListItemClick) {
		super(context, styleSheet, c, allowListItemClick);
	}

	public QMGeneralCursorAdapter(Context context, QMStyleSheet styleSheet, Cursor c, boolean autoRequery, boolean allowListItemClick) {
		super(context, styleSheet, c, autoRequery, allowListItemClick);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The inflater is created lazily from the adapter's context when the first new row is
		// made.
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(getContext());
		}
		// CursorAdapter has already moved the cursor to the row, so its position gives the view
		// type. Inflating against the parent with attachToRoot false keeps the row's layout params
		// without adding the row.
		View row = mLayoutInflater.inflate(getLayoutByViewType(getItemViewType(cursor.getPosition())), parent, false);
		row.setTag(createRowViewHolder(row, cursor, parent));
		return row;
	}

	/**
	 * Called once per inflated row; the holder returned here is what the row's tag carries from
	 * then on.
	 */
	protected abstract RowViewHolder createRowViewHolder(View view, Cursor cursor, ViewGroup parent);

	protected abstract int getLayoutByViewType(int viewType);
}
