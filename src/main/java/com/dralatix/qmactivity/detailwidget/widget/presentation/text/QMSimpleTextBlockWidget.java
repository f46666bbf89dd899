/*
 * Shows plain text in the first text view of a smart text block. One constructor builds the mapper
 * from a single string. styleView applies the mapper's first-view style when one is present;
 * otherwise it falls back to start-aligned, title-colored text of size 18. setTextData passes the
 * data to TextUtility.setText.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSimpleTextBlockWidget extends QMSmartTextBlockWidget {

    public QMSimpleTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet) {
        super(context, qmContext, styleSheet, null);
    }
    
    public QMSimpleTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic) {
        super(context, qmContext, styleSheet, mQPic);
        // Only this constructor sets the highlight bar color; the other two leave it as the parent
        // set it.
        mHighlightBarColor = styleSheet.getHeaderBarColor();
    }
    
    public QMSimpleTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text) {
        this(context, qmContext, styleSheet);
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(styleSheet);
        dataMapper.setTextView1Data(text);
        super.dataMapper = dataMapper;
    }
    
    @Override
    public void styleView() {
        super.styleView();
        // The style is null when no mapper set one, as with the string constructor, which sets
        // only the text.
        QMWidgetStyle textStyle = dataMapper.getTextView1Style();
        if (textStyle == null){
            TextUtility.setTextGravity(textView1, Gravity.START);
            TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
            TextUtility.setTextSize(textView1, 18.0F);
        } else {
            setTextStyle(textView1, dataMapper.getTextView1Style());
        }
        // These padding values are raw pixels, passed straight to setPadding.
        textViewsLayout.setPadding(5, 2, 2, 5);
    }
    
    @Override
    protected void setTextData(TextView tv, CharSequence data) {
    	TextUtility.setText(tv, data);
    }
}
