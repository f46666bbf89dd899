/*
 * Shows a single block of text as a widget. The constructors put the text and a text style into a
 * data mapper straight away, so nothing has to be attached later. bindView adds equal padding on
 * all sides and copies the mapper's content description to the text view. styleView applies the
 * style's layout params for narrow widgets and paints both background views with the style sheet's
 * background colour.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTextBlockWidget extends QMSmartTextBlockWidget {
	
	protected Context mContext;

	public QMTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String blockOfText, QPicQMContext qPicContext ) {
		// Default style: normal text size, start-aligned, in the style sheet's subtitle colour.
		this(context, qmContext, styleSheet, blockOfText, qPicContext, new QMWidgetStyle().setTextSize(context.getResources().getInteger(R.integer.normal_text_size)).setTextAlignment(Gravity.START).setTextColor(styleSheet.getSubtitleColor()));
	}

	public QMTextBlockWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String blockOfText, QPicQMContext qPicContext, QMWidgetStyle textStyle) {
		super(context, qmContext, styleSheet, qPicContext);

		QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(styleSheet);
		dataMapper.setTextView1Data(blockOfText);
		dataMapper.setTextView1Style(textStyle);
		setDataMapper(dataMapper);
		// Kept for the padding resource lookup in bindView.
		mContext = context;
	}

	@Override
	public void bindView(View v) {
		super.bindView(v);
		// The integer resource is used directly as pixels, the same on all four sides.
		int padding = mContext.getResources().getInteger(R.integer.textblockwidget_padding);
		
		textView1.setPadding(padding, padding, padding, padding);
		textView1.setContentDescription(dataMapper.getTextView1ContentDescription());
	}

	@Override
	public void styleView() {
		super.styleView();
		QMWidgetStyle style = null;
		if(dataMapper!=null) {
			style = dataMapper.getTextView1Style();
		}
		// Only a style flagged as narrow replaces the row's layout params, with params taken from
		// the style.
		if(style!=null && style.isNarrowWidget) {
			widgetLayout.setLayoutParams(style.layoutParams);
		}

		TextUtility.setTextBackgroundColor(widgetBackground, mStyleSheet.getBackgroundColor());
		TextUtility.setTextBackgroundColor(widgetLayout, mStyleSheet.getBackgroundColor());
	}

}
