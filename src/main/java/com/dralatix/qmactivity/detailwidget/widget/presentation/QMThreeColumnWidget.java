/*
 * Lays out three text columns filled from the inherited presentation data mapper's first three
 * texts, with optional per-column content descriptions. setupView reads the container and the
 * three text views from the holder built in createWidgetViewHolder. bindView sets the texts and
 * descriptions, and styleView gives each column either a style from the mapper or a default, then
 * paints the container with the stylesheet background.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Displays a three column text area
 * 
 * @layout <li>{@link R.layout#qm_three_column_widget}</li>
 */

public class QMThreeColumnWidget extends QMPresentationWidget {

    /**
     * Columns filled from the mapper's first, second and third text, in that order.
     */
    protected TextView mLeftTextView;
    protected TextView mCenterTextView;
    protected TextView mRightTextView;
    /**
     * Container whose background takes the stylesheet background color; it stays null when the
     * holder is missing, which styleView checks before using it.
     */
    protected ViewGroup mWidgetLayout;

    // -------------------------------------------------------------------
    // Setup

    public QMThreeColumnWidget(Context ctx, QMContext qmContext, QMStyleSheet eventStyleSheet, QPicQMContext mQPic) {
        super(ctx, qmContext, eventStyleSheet, mQPic);
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.multiColumnTextLayout);
        viewHolder.putViewFromParent(getView(), R.id.leftText);
        viewHolder.putViewFromParent(getView(), R.id.centerText);
        viewHolder.putViewFromParent(getView(), R.id.rightText);
        return viewHolder;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null) {
            mWidgetLayout = (ViewGroup) viewHolder.get(R.id.multiColumnTextLayout);
            mLeftTextView = (TextView) viewHolder.get(R.id.leftText);
            mCenterTextView = (TextView) viewHolder.get(R.id.centerText);
            mRightTextView = (TextView) viewHolder.get(R.id.rightText);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void bindView(View v) {
        setTextData(mLeftTextView, dataMapper.getTextView1CharSequence());
        setTextData(mCenterTextView, dataMapper.getTextView2CharSequence());
        setTextData(mRightTextView, dataMapper.getTextView3CharSequence());

        setContentDescriptors();
    }

    /**
     * Each description is set only when non-empty, so an empty value leaves any description
     * already on the view in place.
     */
    protected void setContentDescriptors() {
        if (!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription())) {
            mLeftTextView.setContentDescription(dataMapper.getTextView1ContentDescription());
        }
        if (!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription())) {
            mCenterTextView.setContentDescription(dataMapper.getTextView2ContentDescription());
        }
        if (!TextUtils.isEmpty(dataMapper.getTextView3ContentDescription())) {
            mRightTextView.setContentDescription(dataMapper.getTextView3ContentDescription());
        }
    }

    @Override
    public void styleView() {
        // Without a mapper style a column gets defaults: start gravity, size 14, title color for
        // the left column and subtitle color for the center and right ones. When the mapper has a
        // style, setTextStyle applies it in place of all three defaults.
        if (dataMapper.getTextView1Style() == null) {
            TextUtility.setTextGravity(mLeftTextView, Gravity.START);
            TextUtility.setTextColor(mLeftTextView, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(mLeftTextView, 14f);
        } else {
            setTextStyle(mLeftTextView, dataMapper.getTextView1Style());
        }

        if (dataMapper.getTextView2Style() == null) {
            TextUtility.setTextGravity(mCenterTextView, Gravity.START);
            TextUtility.setTextColor(mCenterTextView, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(mCenterTextView, 14f);
        } else {
            setTextStyle(mCenterTextView, dataMapper.getTextView2Style());
        }

        if (dataMapper.getTextView3Style() == null) {
            TextUtility.setTextGravity(mRightTextView, Gravity.START);
            TextUtility.setTextColor(mRightTextView, mStyleSheet.getSubtitleColor());
            TextUtility.setTextSize(mRightTextView, 14f);
        } else {
            setTextStyle(mRightTextView, dataMapper.getTextView3Style());
        }

        if (mWidgetLayout != null) {
            mWidgetLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());
        }
    }

    protected int getLayout() {
        return R.layout.qm_three_column_widget;
    }

}
