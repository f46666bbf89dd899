/*
 * Builds a single heading widget. The constructor gives it its own data mapper, which holds the
 * given text with a centered, title-colored, heading-sized style. styleView later switches that
 * text to a light sans-serif typeface.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTitleBlockWidget extends QMSmartTextBlockWidget {
	
	public QMTitleBlockWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet, String value) {
		super(context, qmContext, qmStyleSheet, null);
		// Only text view 1 is filled, which is why the other two type parameters are Void.
		QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(qmStyleSheet);
		dataMapper.setTextView1Data(value);
		dataMapper.setTextView1Style(
				new QMWidgetStyle()
						.setTextColor(qmStyleSheet.getTitleColor())
						.setTextAlignment(Gravity.CENTER)
						.setTextSize(mContext.getResources().getInteger(R.integer.heading_text_size))
		);
		setDataMapper(dataMapper);
    }
	
	@Override
	public void styleView() {
		super.styleView();
		// This runs after the parent's styling, so it is the last typeface set on the first text.
		TextUtility.setTextTypeFace(textView1, Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}
