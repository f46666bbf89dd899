/*
 * Styles three stacked, start-aligned texts and a right text with fixed sizes. The first line is
 * subtitle-colored at 14, the second title-colored at 22, the third italic and title-colored at
 * 20, and the right text subtitle-colored at 14. Unlike the bold-middle variant, it never looks at
 * per-text styles from the data mapper.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTripleTextWidget extends QMSmartTextBlockWidget {

	public QMTripleTextWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet) {
		super(context,qmContext,qmStyleSheet, null);
	}

	@Override
	public void styleView() {
		// The parent styles first so these fixed values override its defaults.
		super.styleView();
		// All padding values are in pixels. The second and third texts get a small left inset of 2
		// that the right text does not.
		textViewsLayout.setPadding(3,2,2,0);
		rightTextView.setPadding(0,2,2,2);
        textView2.setPadding(2, 2, 0, 0);
        textView3.setPadding(2, 2, 0, 0);

		TextUtility.setTextGravity(textView1, Gravity.START);
		TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
		TextUtility.setTextSize(textView1,14.0F);

		TextUtility.setTextGravity(textView2, Gravity.START);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView2,22.0F);

		TextUtility.setTextGravity(textView3, Gravity.START);
		TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
		TextUtility.setTextSize(textView3,20.0F);
		
		TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
		TextUtility.setTextSize(rightTextView,14.0F);
		
	}

}
