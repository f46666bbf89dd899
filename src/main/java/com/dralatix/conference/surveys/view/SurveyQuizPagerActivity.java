/*
 * Hosts the surveys component's main fragment in a toolbar activity, running setup, styling and
 * binding in that order on create.
 */
package com.dralatix.conference.surveys.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SurveyQuizPagerActivity extends QMToolbarFragmentActivity {

	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		styleViews();
		bindContents();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void bindFragments() {
		// The component picks the fragment; null is passed as its saved state.
		QMFragment fragment = getQMComponent().getMainFragment(null);
		setFragmentContent(fragment);
	}

}
