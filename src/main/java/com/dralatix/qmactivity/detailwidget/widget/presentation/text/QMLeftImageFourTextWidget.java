/*
 * Styles a four-line text block with every line start-aligned in the style sheet's title color.
 * Lines one and two are set at size 24, with line two in bold. Lines three and four are set at
 * size 20, with line three in italic.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMLeftImageFourTextWidget extends QMSmartTextBlockWidget{

	
	public QMLeftImageFourTextWidget(Context context, QMContext qmContext, QMStyleSheet style, QPicQMContext qPic) {
		super(context, qmContext, style, qPic);
	}

    @Override
    public void styleView() {
        // The parent's styling runs first, so the fixed settings below override it rather than
        // being overwritten by it.
        super.styleView();

        TextUtility.setTextGravity(textView1,
                Gravity.START);
        TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView1, 24);

        TextUtility.setTextGravity(textView2,
                Gravity.START);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        // Only the second line is set bold; the other lines keep whatever typeface the parent
        // styling left unless set here.
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
        TextUtility.setTextSize(textView2, 24);

        TextUtility.setTextGravity(textView3,
                Gravity.START);
        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
        TextUtility.setTextSize(textView3, 20);

        TextUtility.setTextGravity(textView4,
                Gravity.START);
        TextUtility.setTextColor(textView4, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView4, 20);
    }
}
