/*
 * Shows two start-aligned, large texts in the title color. Unlike its sibling widgets, it applies
 * this styling in bindView after the parent's binding, so the styling is reapplied every time data
 * is bound.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMTwoTextWidget extends QMSmartTextBlockWidget {

	public QMTwoTextWidget(Context context, QMContext qmContext, QMStyleSheet qmStyleSheet) {
		super(context,qmContext,qmStyleSheet,null);
	}

	@Override
	public void bindView(View view) {
		Resources res = mContext.getResources();
		// Binding comes first, so these values override anything the parent's bind sets on the
		// same views.
		super.bindView(view);
		
		TextUtility.setTextGravity(textView1, Gravity.START);
		TextUtility.setTextColor(textView1, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView1,res.getInteger(R.integer.large_text_size));
		
		TextUtility.setTextGravity(textView2, Gravity.START);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView2,res.getInteger(R.integer.large_text_size));
		
		// The layout padding is also reapplied on every bind, in pixels.
		textViewsLayout.setPadding(3, 2, 2, 0);
	}

}
