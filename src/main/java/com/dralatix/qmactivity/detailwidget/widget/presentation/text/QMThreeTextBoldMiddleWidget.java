/*
 * Styles three stacked texts and a right text, all start-aligned at size 20 when they use
 * defaults: the first in the subtitle color, the second bold in the title color, and the third in
 * the title color. Any text whose style the data mapper supplies takes that style in place of its
 * default.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMThreeTextBoldMiddleWidget extends QMSmartTextBlockWidget {

	public QMThreeTextBoldMiddleWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet) {
		super(context,qmContext,qmStyleSheet, null);
	}


	@Override
	public void styleView() {
		// The paddings are set before the per-text styles, so a style from the mapper can still
		// change the other properties of each view.
		super.styleView();
		textViewsLayout.setPadding(3,2,2,0);
		rightTextView.setPadding(0,2,2,2);
        textView2.setPadding(2, 2, 0, 0);
        textView3.setPadding(2, 2, 0, 0);

		// dataMapper is read here, so it must be set before styleView runs. A null style means the
		// mapper gives no override for that text.
		if(dataMapper.getTextView1Style() == null){
			TextUtility.setTextGravity(textView1, Gravity.START);
			TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(textView1,20.0F);
		}else{
			// Only setTextStyle runs in this branch, so none of the default gravity, color or size
			// lines apply to this text.
			setTextStyle(textView1, dataMapper.getTextView1Style());
		}

		if(dataMapper.getTextView2Style() == null){
			TextUtility.setTextGravity(textView2, Gravity.START);
			TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
			TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
			TextUtility.setTextSize(textView2,20.0F);
		}else{
			setTextStyle(textView2, dataMapper.getTextView2Style());
		}

		if(dataMapper.getTextView3Style() == null){
			TextUtility.setTextGravity(textView3, Gravity.START);
			TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
			TextUtility.setTextSize(textView3,20.0F);
		}else{
			setTextStyle(textView3, dataMapper.getTextView3Style());
		}
	}
}
