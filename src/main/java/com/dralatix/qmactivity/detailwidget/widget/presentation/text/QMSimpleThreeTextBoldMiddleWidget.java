/*
 * Works as QMThreeTextBoldMiddleWidget does, except that text views receive their data through
 * TextUtility.setText instead of the parent's setTextData.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSimpleThreeTextBoldMiddleWidget extends QMThreeTextBoldMiddleWidget {

    public QMSimpleThreeTextBoldMiddleWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet) {
        super(ctx, qmContext, styleSheet);
    }
    
    @Override
    protected void setTextData(TextView tv, CharSequence data) {
    	TextUtility.setText(tv, data);
    }
}
