/*
 * Hosts the lead note fragment in a toolbar activity. bindFragments asks the component for its
 * detail fragment and installs it, and bindContents reads back the fragment now shown. Key and
 * menu handling leave back and home to that fragment, and screen-active analytics are turned off.
 */
package com.dralatix.conference.leadgeneration.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class LeadGenerationNotesActivity extends QMToolbarFragmentActivity {

	private LeadGenerationNoteFragment notesFragment;
	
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
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
    
    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindFragments() {
		// getDetailFragment gets null as its second argument; when it returns no fragment, only a
		// warning is logged.
		notesFragment = (LeadGenerationNoteFragment) qmComponent.getDetailFragment(this, null);
		if (notesFragment != null) {
            setFragmentContent(notesFragment);
		} else {
			QL.with(qmContext, this).w("LeadGenerationNotesActivity does not have a details fragment.");
		}
    }

    @Override
    protected void bindContents() {
        // Reads the fragment that is actually displayed, so key handling targets the one on
        // screen.
        notesFragment = getCurrentFragmentContent(LeadGenerationNoteFragment.class);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key goes to the fragment, when there is one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && notesFragment != null) {
			notesFragment.onBackPress();
		}

		// False is returned whether or not the fragment handled the press.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
		case android.R.id.home:
			// Returning false for home leaves the item to the fragment's onOptionsItemSelected,
			// which runs the unsaved-note check.
			result = false;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;		
	}
}
