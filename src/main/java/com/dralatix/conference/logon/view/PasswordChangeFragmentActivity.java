/*
 * Hosts a PasswordChangeFragment in a basic layout, passing along its intent extras and hiding the
 * Up arrow. Together with the blocked back key, this leaves the user no built-in way out of the
 * screen.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class PasswordChangeFragmentActivity extends QMToolbarFragmentActivity {
	
	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate runs first, so setupActivity can find the support action bar it sets
		// up.
		setupActivity();
		bindContents();		
		styleViews();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {				
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	@Override
	protected void styleViews() {
		
	}


	@Override
	protected void bindContents() {
		
	}
	
	@Override
	protected void bindFragments() {
		PasswordChangeFragment frag = new PasswordChangeFragment();		
		// The fragment is built directly, not through newInstance, and reads its keys from these
		// same extras.
		frag.setArguments(getIntent().getExtras());
		setFragmentContent(frag);
	}
	
	// Consumes the first back key press so the screen cannot be left this way.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    	return true;
	    }

	    // Other keys and repeated back presses return false without going to the base class
	    // handler.
	    return false;
	}
}
