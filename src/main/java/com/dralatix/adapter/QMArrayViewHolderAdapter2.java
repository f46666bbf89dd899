/*
 * Specialises the generic array adapter so both rows and headers are held in a ViewHolder that
 * caches child views by id. createHeaderRowViewHolder looks up the header layout and text view
 * once, when the header is inflated. bindHeaderViews then fetches them from the holder on each
 * bind to style them and set the header text. Row holders, contents and styling are left to
 * subclasses.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMArrayViewHolderAdapter2<AdapterDataType> extends QMArrayAdapterBase2<ViewHolder, ViewHolder, AdapterDataType> implements StickyListHeadersAdapter {

	public QMArrayViewHolderAdapter2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> list) {
		super(context, qmQuickEvent, list);
	}

	@Override
	protected ViewHolder createHeaderRowViewHolder(int position, View view) {

		ViewHolder viewHolder = new ViewHolder();
		// bindHeaderViews reads back exactly these two ids, so the two methods must stay in step.
		viewHolder.putViewFromParent(view ,R.id.rowHeaderLayout);
		viewHolder.putViewFromParent(view, R.id.headerTextView);

		return viewHolder;
	}

	@Override
	protected void bindHeaderViews(ViewHolder viewHolder, int position) {
		View mHeaderRowLayout = viewHolder.get(R.id.rowHeaderLayout);
		TextView mHeaderText = (TextView) viewHolder.get(R.id.headerTextView);

		mHeaderRowLayout.setVisibility(View.VISIBLE);
		mHeaderRowLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		TextUtility.setTextStyle(mHeaderText, styleSheet.getDefaultTextSize(), styleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setText(mHeaderText, getHeaderViewText(position));
	}

	protected abstract void bindContents(ViewHolder viewHolder, int position);

	protected abstract void styleContents(ViewHolder viewHolder);

	protected abstract ViewHolder createRowViewHolder(View view);

}
