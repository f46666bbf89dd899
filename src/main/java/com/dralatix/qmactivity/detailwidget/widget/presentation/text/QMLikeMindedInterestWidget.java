/*
 * Shows one interest as a standard row. Its first text line is the interest's name, and its
 * right-hand action view carries the save-button drawable tinted in the style sheet's title color.
 * Callers can show or hide that action.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLikeMindedInterestWidget extends QMStandardRowWidget<QMInterest> {

    public QMLikeMindedInterestWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet, QPicQMContext qPic, QMInterest interest){
        super(context, qmContext, mStyleSheet, qPic, interest);
    }

    /**
     * Builds the widget from the event's context, style sheet and image context without passing an
     * interest.
     */
    public QMLikeMindedInterestWidget(Context context, QMQuickEvent qmQuickEvent){
        super(context, qmQuickEvent.getQMContext(), qmQuickEvent.getStyleSheet(), qmQuickEvent.getQPicContext());
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // With no interest set, the mapper is still installed, just without text data.
        if(mQMObject != null){
            dataMapper.setTextView1Data(mQMObject.getName());
        }
        setDataMapper(dataMapper);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the save action.
     */
    public void setActionVisibility(int visibility){
        mRightActionView.setVisibility(visibility);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // Set on every bind, after the superclass binding, so the save drawable replaces whatever
        // background that binding gave the action view before it is tinted.
        mRightActionView.setBackgroundResource(R.drawable.button_save);
        BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getTitleColor());
    }
}
