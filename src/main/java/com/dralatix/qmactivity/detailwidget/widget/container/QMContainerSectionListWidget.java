/*
 * List widget that shows every item of its adapter at once as children of the pseudo-list layout,
 * gives the last child rounded bottom corners, and hands refresh to the owning fragment.
 * draw(position) swaps in a freshly built view for one child instead of rebuilding the whole list.
 */
package com.dralatix.qmactivity.detailwidget.widget.container;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMContainerSectionListWidget extends QMBaseListWidget {

	QMFragment mFragment;
	public QMContainerSectionListWidget(Context context, QMContext qmContext, BaseAdapter dataAdapter, QMStyleSheet styleSheet, Localer localer,QMFragment fragment) 
	{
		super(context, qmContext, dataAdapter, styleSheet, localer);
		mFragment = fragment;
	}


	@Override
	public void refresh() {
		mFragment.refresh();
	}

	@Override
	public void bindView(View v) {
		TextUtility.setViewVisibility(mPseudoListExpanderButton, View.GONE);

		// Each item is requested with a null view to reuse, and the expander is hidden because no
		// items are held back.
		int amountToShow = mViewAdapter.getCount();
		View view;
		for (int i = 0; i < amountToShow; i++) {
			view = mViewAdapter.getView(i, null, mPseudoListLayout);
			mPseudoListLayout.addView(view);
			if (i == (amountToShow - 1)) {
				setRoundedCornersForLastWidget(view);
			} 
		}
	}


	@Override
	public void setRoundedCornersForLastWidget(View view) {
		Drawable roundedBackground;
		// Only the snap_event_desc child gets the rounded background; views without it are left as
		// they are.
		View background = view.findViewById(R.id.snap_event_desc);
		if(background != null){
			if (mStyleSheet.isThemeTransparent()) {
				roundedBackground = mContext.getResources().getDrawable(R.drawable.container_transparent_rounded_bottom_selector);
				background.setBackgroundDrawable(roundedBackground);
			} else {
				roundedBackground = mContext.getResources().getDrawable(R.drawable.container_opaque_rounded_bottom_selector);
				// The opaque drawable is tinted with the style sheet's background color, while the
				// transparent drawable is used untinted.
				BitmapDrawableUtility.styleDrawable(roundedBackground, mStyleSheet.getBackgroundColor());
				background.setBackgroundDrawable(roundedBackground);
			}
		}
	}

	/*
	 * Instead of redrawing all of the children, only redraw the specific child.
	 * 
	 * If the widget requested for redraw is currently in the view hierarchy, remove the view,
	 * request the redraw, then add it back to the view hierarchy at the same position
	 */
	public void draw(int position) {
		// For example, with 3 children draw(3) does nothing, while draw(2) rebuilds the third
		// child and, if the adapter also has 3 items, rounds its corners again.
		if(mPseudoListLayout.getChildCount() > position){
			mPseudoListLayout.removeViewAt(position);
			View view = mViewAdapter.getView(position, null, mPseudoListLayout);
			mPseudoListLayout.addView(view, position);
			if (position == mViewAdapter.getCount()-1) {
				setRoundedCornersForLastWidget(view);
			} 
		}
	}
}
