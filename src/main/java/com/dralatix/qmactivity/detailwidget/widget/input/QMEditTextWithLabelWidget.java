package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMLeftLabelEditTextDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Edit field with a label beside it, using the labelled data mapper.
 */
public class QMEditTextWithLabelWidget extends QMEditTextWidget{

    protected TextView mLabelText;
    /**
     * This hides the parent's mDataMapper. The constructor sets both fields so the base and
     * subclass code see the same mapper.
     */
    protected QMLeftLabelEditTextDataMapper mDataMapper;

    public QMEditTextWithLabelWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int textTypeFace, QMLeftLabelEditTextDataMapper dataMapper) {
        super(ctx, qmContext, styleSheet, textTypeFace);
        setDataMapper(dataMapper);
        mDataMapper = dataMapper;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = super.createWidgetViewHolder();
        // Added on top of the base ids, so the labelled layout must also contain layoutBackground
        // and editText.
        viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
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
        mLabelText =  (TextView) viewHolder.get(R.id.multiTextRow1);
        // This overrides the background that the parent setupView picked, so the background colour
        // goes to multiTextLayout.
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
        // A label style from the mapper is not applied here, and only the default style is set.
        if (mDataMapper.getLabelTextStyle() == null) {
            TextUtility.setTextStyle(mLabelText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getBodyTextColor(), mTypeface);
        }
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        TextUtility.setText(mLabelText, mDataMapper.getLabelText());
    }

    @Override
    protected int getLayout() {
        // mLayout is ignored, so a layout passed to the base constructor has no effect on this
        // class.
        return R.layout.qm_left_label_edittext_widget;
    }

}
