/*
 * Hosts the Twitter detail screen. onCreate runs setupActivity, then bindContents, then
 * styleViews, and both of those are empty here.
 */
package com.dralatix.conference.twitter.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class TwitterDetailFragmentActivity extends QMToolbarFragmentActivity {

	@Override
	protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		bindContents();
		styleViews();
	}
	

	@Override
	protected void styleViews() { }

	@Override
	protected void bindContents() { }
	
	@Override
	protected void bindFragments() {
		// Asks the component for its detail fragment; if it returns null, only a warning is logged
		// and no fragment is shown.
		QMFragment frag = qmComponent.getDetailFragment(this, null);
		if(frag != null) {
			setFragmentContent(frag);
		} else {
            QL.with(qmContext, this).w("TwitterDetailFragmentActivity does not have a details fragment.");
		}				
	}
}
