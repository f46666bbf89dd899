/*
 * Generic host activity that shows the current component's main fragment in the basic list layout.
 * onCreate runs setupActivity, bindContents and then styleViews, and the latter two do nothing.
 * bindFragments passes the intent extras to qmComponent.getMainFragment and only logs a warning
 * when no fragment comes back.
 */
package com.dralatix.conference.abouttheapp.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class AboutTheAppDetailsFragmentActivity extends QMToolbarFragmentActivity {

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
	protected void bindFragments() {
		// getExtras may be null when the intent has no extras, and that null goes straight to the
		// component.
		QMFragment mainFragment = qmComponent.getMainFragment(getIntent().getExtras());
		if(mainFragment != null){
			setFragmentContent(mainFragment);
		} else {
			// The screen is left without fragment content in this case; only a warning is logged.
			QL.with(qmContext, this).w("Activity does not have a main fragment.");
		}
	}
	
	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindContents() {
		
	}
	
}
