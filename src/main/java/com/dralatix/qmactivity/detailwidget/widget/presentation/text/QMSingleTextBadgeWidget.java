/*
 * A text block with a main text and a right-hand text, both in the title color. styleView sets
 * start gravity on the main text and applies fixed padding to the text layout and to the
 * right-hand text.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSingleTextBadgeWidget extends QMSmartTextBlockWidget {

    public QMSingleTextBadgeWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet) {
        super(context, qmContext, styleSheet, null);
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextGravity(textView1, Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, 22.0F);
        TextUtility.setTextColor(rightTextView, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, 18.0F);
        // Padding values are raw pixels.
        textViewsLayout.setPadding(3, 2, 2, 2);
        rightTextView.setPadding(0, 2, 2, 0);
    }
}
