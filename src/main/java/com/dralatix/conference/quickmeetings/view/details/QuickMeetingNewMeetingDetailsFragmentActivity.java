/*
 * Hosts the new-meeting fragment in a toolbar activity. bindFragments builds the fragment from the
 * launching intent's extras, so an "ID" extra preselects an attendee. onCreate then runs
 * setupActivity and has bindContents look up the fragment currently placed as content.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QuickMeetingNewMeetingDetailsFragmentActivity extends QMToolbarFragmentActivity{
	
	QuickMeetingNewMeetingDetailsFragment mNewMeetingFragment;

	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void styleViews(){}

	@Override
	protected void bindFragments() {
		mNewMeetingFragment = QuickMeetingNewMeetingDetailsFragment.newInstance(getIntent().getExtras());
		setFragmentContent(mNewMeetingFragment);
	}

	@Override
	protected void bindContents(){
		mNewMeetingFragment = getCurrentFragmentContent(QuickMeetingNewMeetingDetailsFragment.class);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Returning false lets Android pass the home item on to the fragment, whose handler
			// runs the discard check.
			handled = false;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

}
