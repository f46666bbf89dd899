/*
 * Adapts the generic sticky-header array adapter so a row's own View serves as both its row holder
 * and its header holder, and subclasses find child views on the View directly instead of through a
 * separate holder object. Header binding looks up the header layout and text view, styles them
 * from the style sheet and fills the text from getHeaderViewText.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMArrayAdapter2<AdapterDataType> extends QMArrayAdapterBase2<View, View, AdapterDataType> implements StickyListHeadersAdapter {

	public QMArrayAdapter2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> list) {
		super(context, qmQuickEvent, list);
	}

	@Override
	protected View createRowViewHolder(View view) {
		return view;
	}

	@Override
	protected View createHeaderRowViewHolder(int position, View view) {
		return view;
	}

	@Override
	protected void bindHeaderViews(View view, int position) {
		// Both views are looked up on every bind because the header holder is the View itself and
		// caches nothing.
		View mHeaderRowLayout = view.findViewById(R.id.rowHeaderLayout);
		TextView mHeaderText = (TextView) view.findViewById(R.id.headerTextView);

		mHeaderRowLayout.setVisibility(View.VISIBLE);
		mHeaderRowLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		TextUtility.setTextStyle(mHeaderText, styleSheet.getDefaultTextSize(), styleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setText(mHeaderText, getHeaderViewText(position));
	}

	protected abstract void bindContents(View rowView, int position);

	protected abstract void styleContents(View rowView);
}
