/*
 * Styles a collapsible header section with flat colors and rotates its arrow to match the expanded
 * state. bindView lets the base class bind first, then overwrites the header, title and arrow
 * colors. It then sets the arrow's resting rotation and rebuilds the rotate animations from
 * mIsExpanded. setupAnimations also runs from the base constructor, where mIsExpanded is already
 * true, so the bind-time call replaces those first animations.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMContainerWidgetSectionWithBuiltInHeader extends QMWidgetSectionWithBuiltInHeader {

    /**
     * Sections built through this constructor are collapsible.
     */
    public QMContainerWidgetSectionWithBuiltInHeader(Context ctx, QMStyleSheet qpStyleSheet, String sectionTitle, String contentDescription) {
        this(ctx, qpStyleSheet, sectionTitle, true, contentDescription);
    }

    public QMContainerWidgetSectionWithBuiltInHeader(Context ctx, QMStyleSheet qpStyleSheet, String sectionTitle, boolean isCollapsible, String contentDescription) {
        super(ctx, qpStyleSheet, sectionTitle, isCollapsible, contentDescription);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Setting a plain color replaces the header background that the base bindView colored.
        // With a transparent theme, the header becomes white at an opacity derived from 60
        // percent, and the text and arrow take the header bar color.
        if (mQPStyleSheet.isThemeTransparent()) {
            mSectionHeader.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.WHITE, 60.0));
            TextUtility.setTextColor(mSectionHeaderTextView, mQPStyleSheet.getHeaderBarColor());
            BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView, mQPStyleSheet.getHeaderBarColor());
        } else {
            mSectionHeader.setBackgroundColor(mQPStyleSheet.getHeaderBarColor());
            TextUtility.setTextColor(mSectionHeaderTextView, Color.WHITE);
            BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView, Color.WHITE);
        }
        // Runs after super.bindView, so the arrow angle and the animation pair reflect the
        // expanded state at bind time rather than at construction.
        setSectionHeaderArrowImage();
        setupAnimations();
    }

    @Override
    protected void setupAnimations() {
        animationLength = 220;
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        // CW is positive rotation, CCW is negative rotation, still use this for animation definitions
        if (!mIsExpanded) {
            mRotateDownAnimation = new RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateUpAnimation = new RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            mRotateUpAnimation = new RotateAnimation(0f, -180.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateDownAnimation = new RotateAnimation(-180.0f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // setupAnimationFill reads animationLength (220 ms here) and keeps the last frame, so the
        // arrow stays rotated after each run.
        mRotateDownAnimation.setInterpolator(accelerateInterpolator);
        setupAnimationFill(mRotateDownAnimation);
        mRotateUpAnimation.setInterpolator(decelerateInterpolator);
        setupAnimationFill(mRotateUpAnimation);
    }

    /**
     * This rotation is a View property, separate from the animations, which are drawn on top of
     * it. An expanded section rests at 90 degrees and a collapsed one at -90.
     */
    private void setSectionHeaderArrowImage() {
        // initial arrow orientation depends on the expanded state
        mSectionHeaderArrowImageView.setRotation(mIsExpanded ? 90f : -90f);
    }

    @Override
    public void expandHeader(boolean expand) {
        // The matrix is computed before the animation starts and applied to the image right after
        // starting it.
        Matrix matrixToPreventDistortion = initHeaderArrowMatrix();
        mSectionHeaderArrowImageView.startAnimation(expand ? mRotateDownAnimation : mRotateUpAnimation);
        mSectionHeaderArrowImageView.setImageMatrix(matrixToPreventDistortion);
    }

    @Override
    public int getLayout() {
        // The base createView inflates whatever this returns, so this layout must contain the ids
        // that the base setupView looks up.
        return R.layout.container_widget_section_with_header;
    }
}
