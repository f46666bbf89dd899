/*
 * Hosts a single LeadGenerationDetailsFragment in a toolbar activity with the basic list layout;
 * bindFragments passes the launching intent's extras through as the fragment's arguments.
 */
package com.dralatix.conference.leadgeneration.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class LeadGenerationFragmentActivity
extends QMToolbarFragmentActivity {

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Runs setupActivity, bindContents and styleViews in that order; the last two do nothing
    	// here.
    	super.onCreate(savedInstanceState);
    	setupActivity();
    	bindContents();
    	styleViews();
    }
    
	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void bindContents() {
	}

	@Override
	protected void bindFragments() {
		LeadGenerationDetailsFragment frag = new LeadGenerationDetailsFragment();
		frag.setArguments(getIntent().getExtras());
		setFragmentContent(frag);
	}

	/**
	 * Turns off screen-active analytics for this activity.
	 */
	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}
	
}
