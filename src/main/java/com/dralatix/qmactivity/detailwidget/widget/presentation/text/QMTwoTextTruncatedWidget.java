/*
 * Styles two start-aligned texts. The first is small, timestamp-sized and in the body color. The
 * second is large, in the subtitle color, and capped at two lines that end in an ellipsis.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTwoTextTruncatedWidget extends QMSmartTextBlockWidget {

    public QMTwoTextTruncatedWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet) {
        super(context, qmContext, qmStyleSheet, null);

    }

    @Override
    public void styleView() {
        super.styleView();
        textView1.setPadding(2,2,2,2);
        // The left padding of 8 indents the second text relative to the first, which has 2, in
        // pixels.
        textView2.setPadding(8,0,2,2);

        Resources res = mContext.getResources();

        TextUtility.setTextGravity(textView1, Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView1,res.getInteger(R.integer.timestamp_text_size));

        TextUtility.setTextGravity(textView2, Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(textView2,res.getInteger(R.integer.large_text_size));
        // Ellipsize and setMaxLines work together here. Text longer than two lines is cut and ends
        // in an ellipsis, while either setting alone would not give that result.
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setMaxLines(2);
        
    }
}
