/*
 * An expandable text block whose show-more control flips the expanded state and rebinds the widget
 * in place; both constructors only forward to the parent, and one of them adds a useHtml flag.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExpandableTextBlockWidget extends QMRecyclerViewExpandableTextBlockWidget {

    public QMExpandableTextBlockWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet, String data, QPicQMContext qPicQMContext, Localer localer) {
        super(ctx, QMContext, stylesheet, data, qPicQMContext, localer);
    }

    public QMExpandableTextBlockWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet, String data, boolean useHtml, QPicQMContext qPicQMContext, Localer localer) {
        super(ctx, QMContext, stylesheet, data, useHtml, qPicQMContext, localer);
    }

    @Override
    protected View.OnClickListener getShowMoreOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				setShowMore(!isShowMore());
				// Rebinds right after the flip so the shown content follows the new show-more
				// state.
				bindView(null);
			}
		};
	}
}
