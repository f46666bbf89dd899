/*
 * Tab-style navigation button that shows an icon above its text. It is tinted with the style
 * sheet's header bar color when selected and a fixed unselected color otherwise. The selected flag
 * lives in the widget, so selectNavigationItem can run before the button exists, and styleView
 * applies the stored state once it does.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMNavigationButtonWidget<T> extends QMButtonWidget<T> {

    private boolean mIsSelected;
    private int mImage;

    public QMNavigationButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int image) {
        super(ctx, qmContext, styleSheet);
        this.mImage = image;
    }

    @Override
    public void styleView() {
        // The icon is set as the top compound drawable, which is index 1 of getCompoundDrawables,
        // the one tinted in setNavigationItemColor.
        mButton.setCompoundDrawablesWithIntrinsicBounds(0, mImage, 0, 0);
        setNavigationItemColor(mIsSelected);

        if (mStyleSheet.isThemeTransparent()) {
            // Transparent themes pass the bar color through calculateOpacityByPercentage with
            // 80.0; opaque themes use a separate fixed color.
            mButton.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(mContext.getResources().getColor(R.color.transparent_bar_background_color), 80.0));
        } else {
            mButton.setBackgroundColor(mContext.getResources().getColor(R.color.opaque_bar_background_color));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_navigation_button_widget;
    }

    public void setNavigationItemColor(boolean isSelected) {
        if (mButton != null) {
            if (isSelected) {
                BitmapDrawableUtility.styleDrawable(mButton.getCompoundDrawables()[1], mStyleSheet.getHeaderBarColor());
                TextUtility.setTextColor(mButton, mStyleSheet.getHeaderBarColor());
            } else {
                BitmapDrawableUtility.styleDrawable(mButton.getCompoundDrawables()[1], mContext.getResources().getColor(R.color.button_unselected_color));
                TextUtility.setTextColor(mButton, mContext.getResources().getColor(R.color.button_unselected_color));
            }
        }
    }

    public void selectNavigationItem(boolean isSelected) {
        // The color is applied first and then the flag; if mButton is still null, only the flag is
        // kept.
        setNavigationItemColor(isSelected);
        setIsSelected(isSelected);
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void updateText(String text) {
        TextUtility.setText(mButton, text);
    }

}
