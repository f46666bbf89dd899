/*
 * Styles a two-line text block after the parent's styling. Both lines are start-aligned in the
 * style sheet's title color, the first at size 24 and the second in italic at size 20.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeftImageTwoTextWidget extends QMSmartTextBlockWidget{

	
	public QMLeftImageTwoTextWidget(Context context, QMContext qmContext, QMStyleSheet style, QPicQMContext qPic) {
		super(context, qmContext, style, qPic);
	}

    @Override
    public void styleView() {
        // Called first so the fixed gravity, color, size and typeface below take precedence over
        // the parent's.
        super.styleView();

        TextUtility.setTextGravity(textView1,
                Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, 24);

        TextUtility.setTextGravity(textView2,
                Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.ITALIC);
        TextUtility.setTextSize(textView2, 20);
    }
}
