/*
 * Hosts a SessionCheckInNoteFragment under a toolbar and forwards back presses to it.
 * bindFragments builds the fragment with the intent extras as its arguments, which is how the
 * record id reaches it, and bindContents reads the fragment back. This activity returns the home
 * item as unhandled, so the fragment's own menu handling can act on it.
 */
package com.dralatix.conference.sessioncheckin.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SessionCheckInNotesActivity extends QMToolbarFragmentActivity {

	private SessionCheckInNoteFragment notesFragment;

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
		notesFragment = new SessionCheckInNoteFragment();
		notesFragment.setArguments(getIntent().getExtras());
		setFragmentContent(notesFragment);
	}

	@Override
	protected void bindContents() {
		notesFragment = getCurrentFragmentContent(SessionCheckInNoteFragment.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits the action to the first event of a held key, so the check
		// runs once per press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			notesFragment.onBackPress();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			return false;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
