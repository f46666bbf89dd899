package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Multi-line edit field. displayText and hintText are not used, so text and hint come from the
 * data mapper in bindView.
 */
public class QMMultiLineEditTextWidget extends QMEditTextWidget {

    public QMMultiLineEditTextWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, String displayText, String hintText, int textTypeFace){
        super(ctx, qmContext, styleSheet, textTypeFace);
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_edittext_multiline_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = super.createWidgetViewHolder();
        // multiTextLayout must exist along with the base layoutBackground and editText ids.
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        return viewHolder;
    }

    /**
     * If your layout differs from the standard subcomponents. override
     * {@link setupView}. Otherwise use this method to grab the subcomponents
     * from the viewHolder, which gets created in
     * createWidgetViewHolder()
     */
    @Override
    public void setupView(View view) {
        super.setupView(view);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        // This replaces the background found by the parent with multiTextLayout, so the style
        // colour is applied there as well.
        mLayoutBackground = (ViewGroup) viewHolder.get(R.id.multiTextLayout);
    }

    /**
     * If your layout differs from the standard subcomponents, use this method
     * if you DO NOT have additional subComponents to style. If you DO have
     * additional subComponents you should override {@link styleView} then call
     * super.styleView afterwards.
     */
    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());
    }
}
