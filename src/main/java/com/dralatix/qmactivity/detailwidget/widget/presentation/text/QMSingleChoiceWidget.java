/*
 * Renders one survey answer as a selectable row. setDataMapper shows the answer title in the body
 * color, at normal size, aligned to the start. bindView then shows a check indicator in the right
 * action view when the answer is marked selected; the check is white on transparent themes and the
 * title color otherwise.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSingleChoiceWidget extends QMStandardRowWidget<QMSurveyAnswer> {

    public QMSingleChoiceWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic,  QMSurveyAnswer qmSurveyAnswer) {
        super(context, qmContext, styleSheet, mPic, qmSurveyAnswer);
        this.mStyleSheet = styleSheet;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        // With no answer, the mapper is set with neither text nor style.
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getTitle());

            QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.START);

            mapper.setTextView1Style(style);
        }

        setDataMapper(mapper);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        // The answer must be non-null here, because selected is read directly.
        if (mQMObject.selected) {
            mRightActionView.setBackgroundResource(R.drawable.image_indicator_check);
            BitmapDrawableUtility.styleDrawable(mRightActionView.getBackground(), mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getTitleColor());
        } else {
            // Resource 0 clears the background, so an unselected answer shows no check even if an
            // earlier bind set one.
            mRightActionView.setBackgroundResource(0);
        }
    }
    
    @Override
    public void showRightView(){
        // The right action view is always visible, so whether a check shows depends only on the
        // background chosen in bindView.
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
    }
    
    @Override
    protected void setTextData(TextView tv, CharSequence data) {
    	TextUtility.setText(tv, data);
    }
}
