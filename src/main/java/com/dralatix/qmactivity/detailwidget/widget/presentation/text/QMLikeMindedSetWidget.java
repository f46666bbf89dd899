/*
 * Shows one like-minded set as a standard row. The first text line is the set's name, and the
 * right-hand action view uses the save-button drawable tinted in the style sheet's title color.
 * The action's visibility can be switched by callers.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLikeMindedSetWidget extends QMStandardRowWidget<QMLikeMinded> {

    public QMLikeMindedSetWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet, QPicQMContext qPic, QMLikeMinded likeMinded){
        super(context, qmContext, mStyleSheet, qPic, likeMinded);
    }

    public QMLikeMindedSetWidget(Context context, QMQuickEvent qmQuickEvent){
        // Passes a null set explicitly, so until a set is supplied setDataMapper gives the row no
        // text.
        super(context, qmQuickEvent.getQMContext(), qmQuickEvent.getStyleSheet(), qmQuickEvent.getQPicContext(), null);
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // The mapper is installed even when the set is null, leaving the text line without data.
        if(mQMObject != null){
            dataMapper.setTextView1Data(mQMObject.getName());
        }
        setDataMapper(dataMapper);
    }

    /**
     * Accepts View.VISIBLE, View.INVISIBLE or View.GONE for the save action.
     */
    public void setActionVisibility(int visibility){
        mRightActionView.setVisibility(visibility);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // Reapplied after each superclass bind so the action view always ends up with the save
        // drawable, tinted in title color.
        mRightActionView.setBackgroundResource(R.drawable.button_save);
        BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.getTitleColor());
    }
}
