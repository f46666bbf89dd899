/*
 * Extends the profile image widget with a row of up to four social icons. Each icon is shown only
 * when the data mapper supplies a click listener for it, and the visible icons share the row width
 * equally through layout weights. createWidgetViewHolder adds the extra views to the holder,
 * setupView copies them into fields, and bindView then sets visibility, listeners and weights, so
 * setupView must run before bindView. Whether the first text view and the name group are shown
 * also depends on the icon count and the showName flag.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSocialProfileImageWidget extends QMProfileImageWidget {
	/**
	 * Row that holds the four social icons; bindView shows it whenever at least one icon has a
	 * listener.
	 */
	LinearLayout socialViews;
	/**
	 * The four icons map to ids imageView2 to imageView5 in this order, both in setupView and in
	 * the click listener getters used by bindView.
	 */
	ImageView linkedIn;
	ImageView twitter;
	ImageView instagram;
	ImageView facebook;

	public QMSocialProfileImageWidget(
			Context context,
			QMContext qmConetxt,
			QMStyleSheet eventStyleSheet,
			QPicQMContext mQPic,
			boolean showName) {
		super(context, qmConetxt, eventStyleSheet, mQPic, showName);
	}

	/**
	 * Adds the social row and the four icon views to the holder built by the parent, so setupView
	 * can read them back by the same ids.
	 */
	@Override public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = super.createWidgetViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.socialViewsLayout);
		viewHolder.putViewFromParent(getView(), R.id.imageView2);
		viewHolder.putViewFromParent(getView(), R.id.imageView3);
		viewHolder.putViewFromParent(getView(), R.id.imageView4);
		viewHolder.putViewFromParent(getView(), R.id.imageView5);

		return viewHolder;
	}

	@Override public void setupView(View v) {
		super.setupView(v);
		View thisView = getView();
		// The holder is read back from the view's tag; if it is missing, only an error is logged
		// and the social fields stay unset.
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if (viewHolder != null) {
			socialViews = (LinearLayout) viewHolder.get(R.id.socialViewsLayout);
			linkedIn = (ImageView) viewHolder.get(R.id.imageView2);
			twitter = (ImageView) viewHolder.get(R.id.imageView3);
			instagram = (ImageView) viewHolder.get(R.id.imageView4);
			facebook = (ImageView) viewHolder.get(R.id.imageView5);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	/**
	 * Shows the icon and attaches the listener when one is given, otherwise hides it with GONE so
	 * it takes no space in the row; returns 1 or 0 so bindView can count visible icons by summing.
	 */
	private int setSocialImageView(ImageView view, View.OnClickListener click) {
		int visible = 0;
		if (click != null) {
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(click);
			visible = 1;
		} else {
			view.setVisibility(View.GONE);
		}
		return visible;
	}

	@Override public void styleView() {
		super.styleView();

		// On an opaque theme the existing background of the name group is tinted with the header
		// bar color; on a transparent theme it is replaced with a rounded transparent background
		// drawable.
		if (!mStyleSheet.isThemeTransparent()) {
			//Style container of name and group
			Drawable d = mNameViewGroup.getBackground();
			BitmapDrawableUtility.styleDrawable(d, mStyleSheet.getHeaderBarColor());
		} else {
			mNameViewGroup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rounded_edges_transparent_background));
		}
	}


	public void bindView(View view) {
		super.bindView(view);
		int socialButtonCount = 0;

		// Each call adds 1 for a shown icon, so the count is 3 when only the Facebook listener is
		// null.
		socialButtonCount += setSocialImageView(linkedIn, dataMapper.getImageView2ClickListener());
		socialButtonCount += setSocialImageView(twitter, dataMapper.getImageView3ClickListener());
		socialButtonCount += setSocialImageView(instagram, dataMapper.getImageView4ClickListener());
		socialButtonCount += setSocialImageView(facebook, dataMapper.getImageView5ClickListener());

		// With icons present the row is shown and, when names are off, the first text view is
		// hidden. With no icons and names on, the row is hidden and the name group shown; with no
		// icons and names off neither branch runs, so both keep their earlier visibility.
		if (socialButtonCount > 0) {
			socialViews.setVisibility(View.VISIBLE);
			if (!mShowName) {
				TextUtility.setTextVisibility(textView1, View.GONE);
			}
			setSocialViewsLayoutParams(socialButtonCount);
		} else if (mShowName) {
			socialViews.setVisibility(View.GONE);
			TextUtility.setTextVisibility(mNameViewGroup, View.VISIBLE);
		}
	}

	private void setSocialViewsLayoutParams(int socialButtonCount) {
		// Equal share for each visible icon: with 2 icons each weight is 0.5, with 4 it is 0.25.
		// The only caller passes a count of at least 1, so there is no division by zero. Hidden
		// icons keep their old weight but, being GONE, take no space.
		float layoutWeight = 1f / socialButtonCount;

		if (linkedIn.getVisibility() == View.VISIBLE) {
			setSocialViewLayoutParams(linkedIn, layoutWeight);
		}
		if (twitter.getVisibility() == View.VISIBLE) {
			setSocialViewLayoutParams(twitter, layoutWeight);
		}
		if (instagram.getVisibility() == View.VISIBLE) {
			setSocialViewLayoutParams(instagram, layoutWeight);
		}
		if (facebook.getVisibility() == View.VISIBLE) {
			setSocialViewLayoutParams(facebook, layoutWeight);
		}
	}

	private static void setSocialViewLayoutParams(View view, float weight) {
		// The cast requires the icon's parent to be a LinearLayout; the params are set back and a
		// layout is requested so the new weight is applied.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.weight = weight;
		view.setLayoutParams(layoutParams);
		view.requestLayout();
	}
}
