/*
 * Activity shell that shows the basic list layout and places a single
 * SessionCheckInDetailsFragment in it. The launching intent's extras are passed through unchanged
 * as the fragment's arguments. Screen-active analytics are switched off for this activity, and the
 * style and bind hooks are empty.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SessionCheckInFragmentActivity extends QMToolbarFragmentActivity {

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
	public boolean shouldReportScreenIsActiveAnalytics(){
		return false;
	}

	@Override
	protected void bindFragments() {
		SessionCheckInDetailsFragment frag = new SessionCheckInDetailsFragment();
		frag.setArguments(getIntent().getExtras());
		setFragmentContent(frag);

	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {

	}
}
