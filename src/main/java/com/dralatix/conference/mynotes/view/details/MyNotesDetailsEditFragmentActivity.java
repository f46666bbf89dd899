/*
 * Hosts a single MyNotesDetailsEditFragment under a toolbar and routes back navigation to it.
 * bindFragments builds the fragment from the intent's extras, and bindContents picks up the
 * fragment currently shown. The hardware back key is forwarded to the fragment's own check, and
 * the Up item is left for the fragment.
 */
package com.dralatix.conference.mynotes.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MyNotesDetailsEditFragmentActivity extends QMToolbarFragmentActivity {
    MyNotesDetailsEditFragment mMyNotesEditFrag;

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setupActivity();
		if(savedInstanceState == null){
			bindContents();
		}
		styleViews();
	}

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

	@Override
	protected void styleViews() {
		
	}
	
	@Override
	protected void bindFragments(){
        mMyNotesEditFrag = new MyNotesDetailsEditFragment();
        mMyNotesEditFrag.setArguments(getIntent().getExtras());  
        setFragmentContent(mMyNotesEditFrag);
		
	}

	@Override
	protected void bindContents() {
		mMyNotesEditFrag = getCurrentFragmentContent(MyNotesDetailsEditFragment.class);
	}

    /*
     * This will detect the hardware back button and report back to fragment
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is forwarded, so holding the key does not prompt
        // repeatedly; returning false leaves the event unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            mMyNotesEditFrag.onBackPress();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean buttonPressed;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning false for Up lets menu dispatch continue to the fragment, which runs
                // its unsaved-changes check.
                buttonPressed = false;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return buttonPressed;
    }

	@Override
	public void onBackPressed(){
        // The system back callback goes straight to the previous state; the fragment's prompt is
        // reached through onKeyDown instead.
        requestReturnToPreviousState();
	}
}
