/*
 * Builds a text block with one italic text line and one image, all set up in the constructor. The
 * image source type comes from the generic parameter and goes to the mapper along with a fallback
 * drawable. styleView applies the stored text style and fits the image inside its view. bindView
 * tints the image with the header bar color when the parent's tint flag is set.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSingleItemIconAndTextWidget<T> extends QMSmartTextBlockWidget {
    public QMSingleItemIconAndTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String text, T image, int fallbackImage, QPicQMContext mPic, boolean isClickable) {
        super(context, qmContext, styleSheet, mPic);
        
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(styleSheet);
        
        dataMapper.setTextView1Data(text);
        QMWidgetStyle style = new QMWidgetStyle()
        	.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
        	.setTextAlignment(Gravity.START)
        	.setTextTypeface(Typeface.ITALIC);
        // Clickable rows use the title color for the text; all other rows use the body text color.
        if(isClickable){
        	style.setTextColor(mStyleSheet.getTitleColor());
        }else{
        	style.setTextColor(mStyleSheet.getBodyTextColor());
        }
        dataMapper.setTextView1Style(style);
        dataMapper.setImageView1(image, fallbackImage, "", null);
        setDataMapper(dataMapper);
    }

    @Override
    public void styleView() {
        super.styleView();
        setTextStyle(textView1, dataMapper.getTextView1Style());
        // CENTER_INSIDE shrinks the image only when it is larger than the view, and it keeps the
        // image's aspect ratio.
        imageView1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        if(mShouldTintLeftImage){
        	BitmapDrawableUtility.styleImageView(imageView1, mStyleSheet.getHeaderBarColor());
        }
    }
}
