/*
 * Binds drawer menu rows. Each row's holder caches its icon, title and notification views,
 * bindContents fills them from a DrawerItem and colors the selected row, and styleContents applies
 * the stylesheet's navigation text styling to them. Items backed by a QMComponent take their title
 * and icon from the component; other items use their own title and icon resource. Selection is
 * plain state set from outside through setSelectedPosition, which only stores the index and does
 * not redraw any row itself.
 */
package com.dralatix.conference.start.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.conference13.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MainDrawerMenuAdapter extends QMArrayViewHolderAdapter2<DrawerItem> {
	
	/**
	 * Hold the views of the row most recently bound; bindContents overwrites them for every row,
	 * and styleContents styles whatever they hold at that moment.
	 */
	private TextView mRowTitleTV;
	private ImageView mRowIconIV;
	private TextView mRowNotificationTV;
	/**
	 * Index of the highlighted row; -1, or any negative value, means no row is highlighted.
	 */
	private int mSelectedPosition = -1;
	
	public MainDrawerMenuAdapter(Context context, QMQuickEvent quickevent, ArrayList list) {
		super(context, quickevent, list);
	}

	@Override
	protected ViewHolder createRowViewHolder(View parent) {
		// The parent is stored so bindContents can set the whole row's background, and the three
		// child views are looked up once here rather than on every bind.
		ViewHolder holder = new ViewHolder();
		holder.putParent(parent);
		holder.putViewFromParent(parent, R.id.rowIcon);
		holder.putViewFromParent(parent, R.id.rowTitle);
		holder.putViewFromParent(parent, R.id.rowNotificationTV);
		return holder;
	}

	@Override
	protected void bindContents(ViewHolder holder, int position) {
		mRowIconIV = (ImageView) holder.get(R.id.rowIcon);
		mRowTitleTV = (TextView) holder.get(R.id.rowTitle);
		mRowNotificationTV = (TextView) holder.get(R.id.rowNotificationTV);
		Object object = getItem(position);
		DrawerItem menuItem = (DrawerItem) object;
		QMComponent component = menuItem.getQPComponent();
		if (component != null) {
			TextUtility.setText(mRowTitleTV, component.getTitle());
			// Falls back to the built-in icon resource when the component's icon cannot be
			// resolved; if the result is still null, the image view keeps its previous drawable.
			Drawable iconDrawable = DrawableUtility.getDrawable(getContext(), component.getIcon(), R.drawable.icon, qmQuickEvent.getQMContext());
			if (iconDrawable != null) {
				mRowIconIV.setImageDrawable(iconDrawable);
			}
		} else {
			TextUtility.setText(mRowTitleTV, menuItem.getTitle());
			mRowIconIV.setImageResource(menuItem.getIconResId());
		}
		
		TextUtility.setText(mRowNotificationTV, menuItem.getNotificationText());
		
		View viewParent = holder.getParent();
		if (viewParent != null) {
			// Both branches set the background so no row keeps a highlight from an earlier bind.
			// For example, with mSelectedPosition 3, row 3 gets a color derived from the
			// navigation background at 30 percent, and every other row gets the transparent
			// selector.
			if (mSelectedPosition >= 0 && position == mSelectedPosition) {
				int selectedID = BitmapDrawableUtility.getPressedColorByPercentage(styleSheet.getNavigationBackgroundColor(), 30);
				viewParent.setBackgroundColor(selectedID);
			} else {
				viewParent.setBackgroundResource(R.drawable.list_transparent_row_selector);
			}
		}
	}

	@Override
	protected void styleContents(ViewHolder holder) {
		TextUtility.setTextStyle(mRowTitleTV, styleSheet.getDefaultNavigationTextSize(),
				styleSheet.getNavigationTextColor(), styleSheet.getSansSerifLightTypeface());
		// Notification text is 80 percent of the title size, e.g. a size of 20 becomes 16.
		TextUtility.setTextStyle(mRowNotificationTV, styleSheet.getDefaultNavigationTextSize() * 0.8f, 
				styleSheet.getNavigationTextColor(), styleSheet.getSansSerifLightTypeface());
	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		// Every view type maps to the same row layout.
		switch (viewType) {
		case 0:
			return R.layout.menu_drawer_row;
		default:
			return R.layout.menu_drawer_row;
		}
	}
	
	public int getSelectedPosition() {
		return mSelectedPosition;
	}
	
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}
}
