/*
 * Styles a single password rule line in body text color and offers helpers that prefix it with a
 * mark. updateText replaces the whole text and adds DOT_MARK in front when the line is an
 * expectation. hasPassed prepends CHECK_MARK in body color, or CROSS_MARK in red, to whatever text
 * is currently shown.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Presentation widget that displays text for a specific criterion for password
 * expectations
 */
public class QMPasswordCriterionWidget extends QMTextBlockWidget {

    private final static String CROSS_MARK = "\u2717";
    private final static String CHECK_MARK = "\u2713";
    private final static String DOT_MARK = "\u2022";

    public QMPasswordCriterionWidget(Context context, QMContext qmContext,
                                     QMStyleSheet style, String data,
                                     QPicQMContext qPic, QMWidgetStyle defaultStyle1) {
        super(context, qmContext, style, data, qPic,
                defaultStyle1);
    }

    @Override
    public void styleView() {
        super.styleView();
        textView1.setTextColor(mStyleSheet.getBodyTextColor());
    }

    /**
     * Each call prepends another mark to the current text, so calling it with true and then false
     * yields CROSS_MARK, a space, CHECK_MARK, a space and the rule text; updateText resets the
     * line to plain text.
     */
    public void hasPassed(boolean passed) {
        if (passed) {
            TextUtility.setText(textView1, CHECK_MARK + " " + textView1.getText());
            TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        } else {
            TextUtility.setText(textView1, CROSS_MARK + " " + textView1.getText());
            TextUtility.setTextColor(textView1, Color.RED);
        }
    }

    /**
     * Replaces the whole line, dropping any pass or fail mark added earlier.
     */
    public void updateText(String text, boolean isExpectation) {
        if (isExpectation) {
            text = DOT_MARK + " " + text;
        }
        TextUtility.setText(textView1, text);
    }

    @Override
    protected int getLayout() {
        return R.layout.password_criterion;
    }

}
