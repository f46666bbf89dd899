/*
 * Adapts the general cursor adapter so a row's own View serves as both its row holder and its
 * header holder, and subclasses work with views directly. The three constructors pass their
 * arguments straight to the superclass. Header binding finds the header layout and text view on
 * the header View, colours them from mStyleSheet and fills the text from getHeaderViewText.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMCursorAdapter2 extends QMGeneralCursorAdapter<View,View> implements StickyListHeadersAdapter {

	public QMCursorAdapter2(Context context, QMStyleSheet styleSheet, Cursor c) {
		super(context, styleSheet, c);
	}

	public QMCursorAdapter2(Context context, QMStyleSheet styleSheet, Cursor c, boolean allowListItemClick) {
		super(context, styleSheet, c, allowListItemClick);
	}

	public QMCursorAdapter2(Context context, QMStyleSheet styleSheet, Cursor c,
			boolean autoRequery, boolean allowListItemClick) {
		super(context, styleSheet, c, autoRequery, allowListItemClick);
	}

	@Override
	protected View createRowViewHolder(View view, Cursor cursor, ViewGroup parent) {
		// Returning the view unchanged makes the row View its own holder, so no child lookups are
		// cached.
		return view;
	}

	@Override
	protected View createHeaderRowViewHolder(int position, View view,
			ViewGroup parent) {
		return view;
	};

	@Override
	protected void bindHeaderViews(View headerRowViewHolder, int position) {
		// These lookups run on every bind, since nothing is cached on the header View.
		View mHeaderRowLayout = headerRowViewHolder.findViewById(R.id.rowHeaderLayout);
		TextView mHeaderText = (TextView) headerRowViewHolder.findViewById(R.id.headerTextView);

		mHeaderRowLayout.setVisibility(View.VISIBLE);
		mHeaderRowLayout.setBackgroundColor(mStyleSheet.getRowHeaderBackgroundColor());
		TextUtility.setTextStyle(mHeaderText, mStyleSheet.getDefaultTextSize(), mStyleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setText(mHeaderText, getHeaderViewText(position));
	};

}
