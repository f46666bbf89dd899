/*
 * Shows an info booth as a standard row with only its title in the first text line. The
 * quick-event constructor attaches no booth; with no booth, setDataMapper sets no text and
 * bindView leaves textView1 as the base set it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMInfoBoothWidget extends QMStandardRowWidget<QMInfoBooth> {

    public QMInfoBoothWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMInfoBooth infoBooth) {
        super(context, qmContext, styleSheet, mPic, infoBooth);
        mStyleSheet = styleSheet;
    }

    public QMInfoBoothWidget(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent.getQMContext(), quickEvent.getStyleSheet(), quickEvent.getQPicContext());
        mStyleSheet = quickEvent.getStyleSheet();
    }


    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        if (mQMObject != null) {
            mapper.setTextView1Data(mQMObject.getTitle());
        }
        setDataMapper(mapper);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (mQMObject != null) {
            // The title is written directly after the base binding, so textView1 ends with it
            // whatever the base set.
            textView1.setText(mQMObject.getTitle());
        }


    }
}
