/*
 * Builds a section made of a colored header bar and a list of widget rows that collapses and
 * expands under the header. createView inflates the layout returned by getLayout and adds each
 * widget's view to the inner list. setupView looks up the header parts and gives each widget its
 * child view, and bindView styles the header from the style sheet and wires the click toggle. A
 * header click flips mIsExpanded, rotates the arrow with one of two prebuilt animations, and fades
 * the list in or out. Subclasses change the look by overriding getLayout, bindView and
 * setupAnimations.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMWidgetSectionWithBuiltInHeader implements QMWidgetSectionInterface {
	/**
	 * Widget rows in display order; index i matches child i of mPseudoListLayout after createView.
	 */
	protected ArrayList<QMWidget> widgets;
	protected ViewGroup mLayout;

	protected View mSectionHeader;

	/**
	 * Inner container (id genericListLayout) holding the widget rows; this is the part that is
	 * shown or hidden.
	 */
	protected ViewGroup mPseudoListLayout;
	protected ImageView mSectionHeaderArrowImageView;
	protected TextView mSectionHeaderTextView;

	protected String mSectionTitle = " ";
	protected boolean mIsCollapsible = true;
	/**
	 * Overwritten to true by the constructor, so every section starts expanded.
	 */
	protected boolean mIsExpanded = false;
	protected QMStyleSheet mQPStyleSheet;
	protected String mContentDescription;
	protected Animation mRotateDownAnimation;
	protected Animation mRotateUpAnimation;
	/**
	 * Duration in ms for both arrow and list animations; it is set inside setupAnimations before
	 * any animation uses it.
	 */
	protected int animationLength;
	
	protected Context mContext;
    private LayoutInflater mLayoutInflater;
    private QMWidgetStyle mWidgetStyle;

    public QMWidgetSectionWithBuiltInHeader(Context ctx, QMStyleSheet qpStyleSheet, String sectionTitle,  String contentDescription) {
        // Collapsible by default, with the bold, all-caps, large-text header style.
        this(ctx, qpStyleSheet, sectionTitle, true, contentDescription);
    }

	public QMWidgetSectionWithBuiltInHeader(Context ctx, QMStyleSheet qpStyleSheet, String sectionTitle, boolean isCollapsible, String contentDescription) {
	    // The text size comes from the integer resource large_text_size.
	    this(ctx, qpStyleSheet, sectionTitle, isCollapsible,  
                new QMWidgetStyle()
                .setTextSize(ctx.getResources().getInteger(R.integer.large_text_size))
                .setTextTypeface(Typeface.BOLD)
                .setTextAllCaps(true)
	           , contentDescription);
	}

    public QMWidgetSectionWithBuiltInHeader(Context ctx, QMStyleSheet qpStyleSheet, String sectionTitle, boolean isCollapsible, QMWidgetStyle style, String contentDescription) {
        super();
        mContext = ctx;
        widgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(mContext);
        mQPStyleSheet = qpStyleSheet;
        mIsCollapsible = isCollapsible;
        mIsExpanded = true;
        mSectionTitle = sectionTitle;
        mWidgetStyle = style;
        mContentDescription = contentDescription;
        // Called last, after mIsExpanded is set, because an overriding setupAnimations reads it. A
        // subclass override runs before that subclass's own constructor body.
        setupAnimations();
    }
    
	protected void setupAnimations() {
		animationLength = 220;
		AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
		DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
		// CW is positive rotation, CCW is negative rotation, still use this for animation definitions
		mRotateDownAnimation = new RotateAnimation(-180.0f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnimation.setInterpolator(accelerateInterpolator);
		setupAnimationFill(mRotateDownAnimation);
		mRotateUpAnimation = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnimation.setInterpolator(decelerateInterpolator);
		setupAnimationFill(mRotateUpAnimation);
	}

	protected void setupAnimationFill(Animation animation) {
		// Fill-after keeps the final angle instead of snapping back when the animation ends.
		animation.setDuration(animationLength);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
	}

	@Override
	public void addWidget(QMWidget widget) {
		widgets.add(widget);
	}

	@Override
	public boolean isValid(View convertView, ViewGroup parent) {
		// Both the outer layout and the inner list must exist. A given parent must contain the
		// layout's id, and a given recycled view must be this layout.
		return mLayout != null
				&& mPseudoListLayout != null
				&& (parent == null || parent.findViewById(mLayout.getId()) != null)
				&& (convertView == null || convertView == mLayout);
	}
	
	@Override
	public ArrayList<QMWidget> getWidgets() {
		return widgets;
	}
	
	@Override
	public String getSectionTitle() {
		return mSectionTitle;
	}

	@Override
	public void createView(ViewGroup parent) {
		// Inflated without attaching to parent; the layout id comes from the overridable
		// getLayout.
		mLayout = (ViewGroup) mLayoutInflater.inflate(getLayout(), parent, false);
		mPseudoListLayout = (ViewGroup) mLayout.findViewById(R.id.genericListLayout);
		for (QMWidget widget : widgets) {
			View rowView = widget.createView(mPseudoListLayout, mLayoutInflater);
			mPseudoListLayout.addView(rowView);
		}
	}

	public int getLayout() {
		return R.layout.widget_section_with_builtin_header;
	}

	@Override
	public void setupView(View view) {
		// Casts to LinearLayout, so the view with id widgetSectionLayout must be one. Every id
		// below must exist in the view passed in.
		mLayout = (LinearLayout) view.findViewById(R.id.widgetSectionLayout);
		mPseudoListLayout = (ViewGroup) view.findViewById(R.id.genericListLayout);
		mSectionHeader = view.findViewById(R.id.expandableRowHeader);
		mSectionHeaderTextView = (TextView) view.findViewById(R.id.sectionHeader);
		mSectionHeaderArrowImageView = (ImageView) view.findViewById(R.id.sectionArrow);

		for (int i = 0; i < widgets.size(); i++) {
			// Assumes the rows were added in widget order by createView.
			View childWidgetView = mPseudoListLayout.getChildAt(i);
			widgets.get(i).setupView(childWidgetView);
		}
	}

	@Override
	public void bindView() {
		// The header background must be a GradientDrawable or this cast throws. Recoloring it
		// keeps its shape and changes only its fill.
		GradientDrawable headerDrawable = (GradientDrawable)mSectionHeader.getBackground();
		if (!mQPStyleSheet.isThemeTransparent()) {
			headerDrawable.setColor(mQPStyleSheet.getHeaderBarColor());
			TextUtility.setTextColor(mSectionHeaderTextView, Color.WHITE);
			// On an opaque theme the arrow takes the navigation text color while the title is
			// white.
			BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView, mQPStyleSheet.getNavigationTextColor());
		} else {
			headerDrawable.setColor(mQPStyleSheet.getTransparentHeaderBarColor());
			TextUtility.setTextColor(mSectionHeaderTextView, mQPStyleSheet.getHeaderBarColor());
			BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView, mQPStyleSheet.getHeaderBarColor());
		}
		mSectionHeader.setBackgroundDrawable(headerDrawable);
		mSectionHeader.setContentDescription(mContentDescription);
		// A null style leaves the layout's own text size, caps and typeface.
		if (mWidgetStyle != null) {
    		TextUtility.setTextSize(mSectionHeaderTextView, mWidgetStyle.textSize);
    		TextUtility.setTextAllCaps(mSectionHeaderTextView, mWidgetStyle.isTextAllCaps);
    		TextUtility.setTextTypeFace(mSectionHeaderTextView, mWidgetStyle.textTypeface);
		}
		TextUtility.setText(mSectionHeaderTextView, mSectionTitle);

		// setup click listeners only if collapsible
		if (mIsCollapsible) {
			mSectionHeader.setOnClickListener(getSectionHeaderClickListener());
		} else {
			// Non-collapsible sections get no click listener and no arrow.
			mSectionHeaderArrowImageView.setVisibility(View.GONE);
		}

		for (QMWidget widget : widgets) {
			widget.bindView(null);
			widget.styleView();
		}

		// Applies the current expanded state on every bind; no animation runs here.
		mPseudoListLayout.setVisibility(mIsExpanded ? View.VISIBLE : View.GONE);
	}

	protected View.OnClickListener getSectionHeaderClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: the arrow animation and list fade start before the flag flips, so
				// each branch acts on the state being left.
				if (!mIsExpanded) {
					expandHeader(true);
					showWidgetAnimation(mPseudoListLayout, animationLength, true);
					TextUtility.setViewVisibility(mPseudoListLayout, View.VISIBLE);
					mIsExpanded = true;
				} else {
					expandHeader(false);
					showWidgetAnimation(mPseudoListLayout, animationLength, false);
					// The list is set to GONE right after its fade-out starts, and the animation's
					// end callback sets GONE again.
					TextUtility.setViewVisibility(mPseudoListLayout, View.GONE);
					mIsExpanded = false;
				}
			}
		};
	}

	public void setCollapsible(boolean flag) {
		mIsCollapsible = flag;
	}

    /**
     * Rotating down is the expand direction, so true plays mRotateDownAnimation.
     */
    public void expandHeader(boolean expand) {
        // sets transformation on arrow to prevent distortion
        Matrix matrixToPreventDistortion = initHeaderArrowMatrix();
        // expand section animation
        mSectionHeaderArrowImageView.startAnimation(expand ? mRotateDownAnimation : mRotateUpAnimation);
        mSectionHeaderArrowImageView.setImageMatrix(matrixToPreventDistortion);
    }
	
    protected Matrix initHeaderArrowMatrix() {
        Matrix matrixToPreventDistortion = new Matrix();
        RectF originalBoundingBox = new RectF();
        // Requires the image view to have a drawable; its bounds are the reference for the
        // rotation.
        Rect drawableRect = mSectionHeaderArrowImageView.getDrawable().getBounds();
        matrixToPreventDistortion.mapRect(originalBoundingBox, new RectF(drawableRect));
        // rotate 270 degrees around the drawable's center
        matrixToPreventDistortion.postRotate(270f, drawableRect.width()/ 2, drawableRect.height()/2);
        return matrixToPreventDistortion;
    }
    
	protected void showWidgetAnimation(final View view, int durationInMillis, final boolean fadeIn) {
		// Fade-in loads the accelerate_interpolator animation resource and fade-out loads
		// decelerate_interpolator; both get the duration passed in.
		Animation showAnimation = AnimationUtils.loadAnimation(mContext, fadeIn ? R.anim.accelerate_interpolator : R.anim.decelerate_interpolator);
		showAnimation.setDuration(durationInMillis);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only fade-out changes visibility at the end; hiding earlier would cut the
				// animation short.
				if (!fadeIn) {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(showAnimation);
		// Fade-in makes the view visible right after starting, so the animation has something to
		// draw.
		if (fadeIn) {
			TextUtility.setViewVisibility(view, View.VISIBLE);
		}
	}

	@Override
	public View getView() {
		// Null until createView or setupView has run.
		return mLayout;
	}

	@Override
	public void refresh() {
		for (int i = 0; i < widgets.size(); i++) {
			widgets.get(i).refresh();
		}
	}

	@Override
	public int getSize() {
		return widgets.size();
	}

	public void setSectionTitle(String sectionTitle) {
		mSectionTitle = sectionTitle;
		// Before setupView there is no text view, so the new title is only stored; bindView shows
		// it later.
		if(mSectionHeaderTextView != null){
			TextUtility.setText(mSectionHeaderTextView, sectionTitle);
		}
	}
}
