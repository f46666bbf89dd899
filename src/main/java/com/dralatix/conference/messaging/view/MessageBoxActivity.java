/*
 * Hosts a MessagePagerFragment inside a toolbar activity and builds it from the launching intent's
 * extras. The activity refuses to start when those extras are absent. Back presses first try to
 * pop a fragment off the activity's stack, and the default handling runs only when nothing was
 * popped.
 */
package com.dralatix.conference.messaging.view;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * A QMActivity that includes MessagePagerFragment
 *
 */
public class MessageBoxActivity extends QMToolbarFragmentActivity {


	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle savedArguments = getIntent().getExtras();
		// Extras are required because bindFragments passes them straight to
		// MessagePagerFragment.newInstance, so a launch without extras fails here with
		// IllegalArgumentException.
		if(savedArguments == null) {
			throw new IllegalArgumentException("Bundle must not be null");
		}
		setupActivity();
		styleViews();
		bindContents();

	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void bindFragments() {
		MessagePagerFragment messagePagerFragment = MessagePagerFragment.newInstance(getIntent().getExtras());
		setFragmentContent(messagePagerFragment);
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch(item.getItemId()){
		// Returning false for the search item lets Android keep dispatching it to the fragments'
		// options handlers instead of stopping here.
		case R.id.search: {
			consumed = false;
			break;
		}
		default: {
			consumed = super.onOptionsItemSelected(item);
		}
		}
		return consumed;
	}
	

	@Override
	public void onBackPressed(){
		// popFragment reports whether it removed a fragment; only a false result falls through to
		// the normal back behavior.
		if(!popFragment()){
			super.onBackPressed();
		}
	}
}
