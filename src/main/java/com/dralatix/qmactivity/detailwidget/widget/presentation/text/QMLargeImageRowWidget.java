/*
 * Base for rows built on the large image widget that hold one typed object, a localizer and a
 * placeholder drawable. Subclasses supply setDataMapper, which the base attachData runs each time
 * data is attached. styleView gives each row the same fixed text color and sizes and a white
 * action background.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public abstract class QMLargeImageRowWidget<DataType extends QMObject> extends QMLargeImageWidget implements QMRowWidgetInterface<DataType> {
    protected Drawable mPlaceholderDrawable;
    protected DataType mQMObject;
    protected Localer mLocaler;
    protected boolean mUseListLayout;

    public QMLargeImageRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, Localer localer, DataType object, Drawable placeholderDrawable, boolean useListLayout) {
        super(context, qmContext, styleSheet, mPic);
        mLocaler = localer;
        mPlaceholderDrawable = placeholderDrawable;
        // attachData may be overridden; the base version runs setDataMapper, which can read
        // mLocaler and mPlaceholderDrawable, so they are assigned before it. mUseListLayout is
        // still false during that call, as are any fields a subclass constructor sets afterwards.
        attachData(object);

        mUseListLayout = useListLayout;
    }

    @Override
    public void attachData(DataType data) {
        mQMObject = data;
        setDataMapper();
    }

    @Override
    public void setupView(View genericView) {
        super.setupView(genericView);
    }

    protected abstract void setDataMapper();

    @Override
    public void styleView() {
        super.styleView();

        TextUtility.setTextGravity(textView1, Gravity.CENTER_HORIZONTAL);
        // One opaque color is used for all three text views in place of stylesheet colors.
        String hardcodedTextColor = "#FF4B4B4B";
        TextUtility.setTextColor(textView1, Color.parseColor(hardcodedTextColor));

        TextUtility.setTextSize(textView1, mContext.getResources().getInteger(
                R.integer.normal_text_size));
        TextUtility.setTextSize(textView2, mContext.getResources().getInteger(
                R.integer.subtitle_text_size));
        TextUtility.setTextColor(textView2, Color.parseColor(hardcodedTextColor));

        TextUtility.setTextColor(textView3, Color.parseColor(hardcodedTextColor));
        TextUtility.setTextSize(textView3, mContext.getResources().getInteger(R.integer.subtitle_text_size));


        // set default background to white
        actionView.setBackgroundResource(R.drawable.bg_opaque_selector);
        // setBackgroundColor replaces the selector drawable set just above with a plain white
        // color drawable.
        actionView.setBackgroundColor(Color.WHITE);

    }
}
