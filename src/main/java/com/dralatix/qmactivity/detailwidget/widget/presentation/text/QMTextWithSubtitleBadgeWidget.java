/*
 * Styles a three-part text row: a large, start-aligned title in the title color, an italic
 * subtitle beneath it in the subtitle color, and a right-hand text that also uses the subtitle
 * color. It runs after the parent's styling, takes its sizes from integer resources, and leaves
 * data binding to the parent.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTextWithSubtitleBadgeWidget extends QMSmartTextBlockWidget {

    public QMTextWithSubtitleBadgeWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet) {
        super(context, qmContext, qmStyleSheet, null);
    }

    @Override
    public void styleView() {
        // The parent styles first so that every value set below replaces its defaults on the same
        // views.
        super.styleView();
        Resources res = mContext.getResources();
        // The right action view is made visible every time, whatever data is bound.
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        TextUtility.setTextGravity(textView1, Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, res.getInteger(R.integer.large_text_size));
        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
        TextUtility.setTextSize(textView2, res.getInteger(R.integer.normal_text_size));
        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(rightTextView, res.getInteger(R.integer.normal_text_size));
        // setPadding takes pixel values, so these offsets do not scale with screen density.
        textViewsLayout.setPadding(3, 2, 2, 0);
    }
}
