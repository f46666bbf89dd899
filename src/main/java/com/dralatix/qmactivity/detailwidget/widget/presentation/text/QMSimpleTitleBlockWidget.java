/*
 * A title block built from one title string. It works as QMTitleBlockWidget does, except that text
 * views receive their data through TextUtility.setText instead of the parent's setTextData.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.widget.TextView;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSimpleTitleBlockWidget extends QMTitleBlockWidget {

    public QMSimpleTitleBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String title) {
        super(context, qmContext, styleSheet, title);
    }
    
    @Override
    protected void setTextData(TextView tv, CharSequence data) {
    	TextUtility.setText(tv, data);
    }
}
