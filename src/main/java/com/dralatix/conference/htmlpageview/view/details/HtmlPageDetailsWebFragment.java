/*
 * A web fragment that shows the HTML of the first active page record, which it reaches through the
 * owning component's DAO once the inherited web view setup has run.
 */
package com.dralatix.conference.htmlpageview.view.details;

import android.os.Bundle;

import com.dralatix.conference.htmlpageview.QMHTMLPageViewComponent;
import com.dralatix.conference.htmlpageview.model.QMHTMLPageView;
import com.dralatix.qmactivity.QMWebFragment;

public class HtmlPageDetailsWebFragment extends QMWebFragment {

	public static HtmlPageDetailsWebFragment newInstance(Bundle intentAndViewArgs){
		HtmlPageDetailsWebFragment frag = new HtmlPageDetailsWebFragment();
		frag.setArguments(intentAndViewArgs);
		return frag;
	}

	@Override
	protected void setupWebView() {
		super.setupWebView();

		QMHTMLPageViewComponent qmhtmlPageViewComponent = (QMHTMLPageViewComponent) qmComponent;
		QMHTMLPageView HTMLPageView = null;
		try {
			HTMLPageView = qmhtmlPageViewComponent.getHtmlPageViewDao().getFirstObject();
			getWebViewOptions().content(HTMLPageView.getHtml());
		} finally {
			// invalidate runs in finally, so the record is invalidated even when reading the HTML
			// throws.
			if(HTMLPageView != null)
				HTMLPageView.invalidate();
		}
	}
}
