/*
 * Keeps the smart text block's behavior but inflates a multi-column layout, and it passes an image
 * loader context to the parent where the text-only variants pass null.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTripleColumnTextImageWidget extends QMSmartTextBlockWidget {

	public QMTripleColumnTextImageWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet, QPicQMContext qPic) {
		super(context, qmContext, qmStyleSheet,qPic);
	}
	/**
	 * Only the inflated layout changes; binding and styling come from the parent.
	 */
	@Override
	protected int getLayout(){
		return R.layout.qm_multi_column_widget;	
	}
}
