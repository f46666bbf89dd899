/*
 * Shows a single text row on top of the smart text block, taking its text at construction or
 * through setText and restyling that row after the parent's styling.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.Gravity;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMSingleTextWidget extends QMSmartTextBlockWidget {

	public QMSingleTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet) {
		super(context, qmContext, styleSheet, null);
	}

	public QMSingleTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String textView1Text) {
		this(context, qmContext, styleSheet);

		QMPresentationWidgetDataMapper<String, Void, Void> dataMapper = new QMPresentationWidgetDataMapper<>(
						styleSheet);

		dataMapper.setTextView1Data(textView1Text);

		this.dataMapper = dataMapper;

	}

	/**
	 * Styles the view according to the widget
	 */
	@Override
	public void styleView() {
		super.styleView();
		// Runs after the parent has styled every row, so when no explicit style exists the fixed
		// size 18 here replaces the parent's resource-based size for row one.
		if (dataMapper.getTextView1Style() == null) {
			TextUtility.setTextGravity(textView1, Gravity.START);

			TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
			TextUtility.setTextSize(textView1, 18f);
		} else {
			setTextStyle(textView1, dataMapper.getTextView1Style());
		}
		// Padding is given left, top, right, bottom in pixels: 5, 2, 2, 5.
		textViewsLayout.setPadding(5, 2, 2, 5);
	}

	/**
	 * Set the text for the view
	 * @param text
	 */
	public void setText(String text) {
		// Writes only to the view and not to the data mapper, so a later bindView puts the
		// mapper's row-one text back.
		TextUtility.setText(textView1, text);
	}
}
