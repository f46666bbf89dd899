/*
 * Hosts the HTML page web fragment by asking the component for its detail fragment, with this
 * activity as the context; when none is returned, it logs a warning instead.
 */
package com.dralatix.conference.htmlpageview.view.details;

import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;

public class HtmlPageDetailsActivity extends QMWebActivity {

	@Override
	protected void bindFragments() {
		QMFragment frag = qmComponent.getDetailFragment(this, null);
		if(frag != null){
			setFragmentContent(frag);
		}else{
			QL.with(qmContext, this).w("WebView no bundle was supplied to the HtmlPage WebActivity");
		}
	}
}
