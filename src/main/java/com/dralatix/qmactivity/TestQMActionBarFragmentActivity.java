/*
 * Minimal action-bar activity using the basic list layout. onCreate runs setupActivity,
 * bindContents and styleViews in that order after the parent, and all three content hooks here do
 * nothing.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.conference13.R;

public class TestQMActionBarFragmentActivity extends QMActionBarFragmentActivity {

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
        //not needed
    }

    @Override
    protected void bindContents() {
        //not needed
    }

	@Override
	protected void styleViews() {
		//not needed
	}
}
