/*
 * Hosts the activity feed screen. onCreate runs the base setup, and bindFragments places an
 * ActivityFeedListFragment that is told its component's position and name. The activity also
 * serves as the Twitter login fragment's button listener without acting on it, and it turns off
 * screen-active analytics.
 */
package com.dralatix.conference.activityfeed.view;

import android.os.Bundle;

import com.dralatix.conference.twitter.view.TwitterOAuthFragment;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMIcon;

public class ActivityFeedFragmentActivity extends QMToolbarFragmentActivity implements
		TwitterOAuthFragment.OnButtonSelectedListener {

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
    protected boolean shouldRequestActionBarDeterminateProgressBar() {
        return true;
    }
	
	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {		
	}

	@Override
	protected void bindFragments() {
		Bundle bundle = new Bundle();
		// Expects an icon configured for this component id; the icon's order is passed as
		// component_index.
		QMIcon icon = getQMQuickEvent().getLayout().getComponentIcons().get(qmComponent.getComponentId());
		int index = icon.getOrder();
		bundle.putInt("component_index",index);
        bundle.putString("component_name", qmComponent.getName());
		
		ActivityFeedListFragment frag = ActivityFeedListFragment.newInstance(bundle);
		setFragmentContent(frag);
	}

	/**
	 * Left empty, so this button event from the Twitter login fragment is ignored here.
	 */
	@Override
	public void onBackButtonClicked() {
	}
	
	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}
}
