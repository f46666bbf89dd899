/*
 * Plain button widget that differs from its parent only by inflating the opt-in continue button
 * layout, and it keeps the parent's styling, binding and click handling.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMOptInContinueButtonWidget extends QMButtonWidget {

	public QMOptInContinueButtonWidget(Context ctx, QMContext qmContext,
			QMStyleSheet styleSheet) {
		super(ctx, qmContext, styleSheet);
	}
	@Override
	protected int getLayout() {
		return R.layout.qm_optin_continue_button;
	}

}
