/*
 * An expandable web view block whose show-more control flips the expanded state and then refreshes
 * the layout.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMExpandableWebViewWidget extends QMRecyclerViewExpandableWebViewWidget {

	public QMExpandableWebViewWidget(Context ctx, QMContext QMContext, QMStyleSheet stylesheet, String data, QPicQMContext qPicQMContext, Localer localer) {
		super(ctx, QMContext, stylesheet, data, qPicQMContext, localer);
	}

	@Override
	protected View.OnClickListener getShowMoreOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Posting to the web view runs the toggle and refreshLayout on the UI thread after
				// work already queued for that view, rather than inside the click callback itself.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						setShowMore(!isShowMore());
						refreshLayout();
					}
				});
			}
		};
	}
}
