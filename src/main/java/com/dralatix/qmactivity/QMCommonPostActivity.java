/*
 * Hosts one post-composing fragment, chosen by the "fragmentName" extra among the photo upload,
 * speak-out and activity-feed post fragments. bindFragments builds that fragment from the extras
 * and sets it as content. bindContents looks up the displayed fragment of the same class through
 * getCurrentFragmentContent and stores it in postFragment. Back presses are forwarded to that
 * fragment, which decides whether to warn or to close the activity.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference.activityfeed.view.ActivityFeedPostFragment;
import com.dralatix.conference.gallery.view.upload.PhotoUploadFragment;
import com.dralatix.conference.speakouts.view.details.SpeakOutPostFragment;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;

public class QMCommonPostActivity extends QMToolbarFragmentActivity {
	
	/**
	 * Holds the hosted fragment. onBackPressed casts it to QMCommonPostFragment.
	 */
	private QMFragment postFragment;

	@Override
	protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		styleViews();
		bindContents();
	}
	
	@Override
	protected void bindFragments() {
		Bundle extras = getIntent().getExtras(); 
		// Names are compared case-insensitively with the three known class names. An unknown name
		// leaves postFragment null, so the instanceof check below logs an error instead of setting
		// content.
		String fragmentClassName = extras.getString("fragmentName");
		if (fragmentClassName.equalsIgnoreCase(PhotoUploadFragment.class.getName())) {
			postFragment = PhotoUploadFragment.newInstance(extras);
		} else if (fragmentClassName.equalsIgnoreCase(SpeakOutPostFragment.class.getName())) {
			postFragment = SpeakOutPostFragment.newInstance(extras);
		} else if (fragmentClassName.equalsIgnoreCase(ActivityFeedPostFragment.class.getName())) {
			postFragment = ActivityFeedPostFragment.newInstance(extras);
		}

		if (postFragment instanceof QMCommonPostFragment) {
			setFragmentContent(postFragment);
		} else {
			QL.with(qmContext, this).e("This have to be a common post fragment");
		}
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		final Bundle extras = getIntent().getExtras();

		if (extras != null){
			String fragmentClassName = extras.getString("fragmentName");
			
			if (fragmentClassName.equalsIgnoreCase(PhotoUploadFragment.class.getName())){
				postFragment = getCurrentFragmentContent(PhotoUploadFragment.class);
			}else if (fragmentClassName.equalsIgnoreCase(SpeakOutPostFragment.class.getName())){
				postFragment = getCurrentFragmentContent(SpeakOutPostFragment.class);
				// The speak-out post screen shows no toolbar subtitle.
				removeToolbarSubtitle();
			}else if (fragmentClassName.equalsIgnoreCase(ActivityFeedPostFragment.class.getName())){
				postFragment = getCurrentFragmentContent(ActivityFeedPostFragment.class);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean optionsSelected = true;
		switch (item.getItemId()) {
		// Returning false for Home lets the fragment's own menu handler receive it, and that
		// handler runs the discard-warning check.
		case android.R.id.home:
			optionsSelected = false;
			break;
		default:
			optionsSelected = super.onOptionsItemSelected(item);
			break;
		}
		return optionsSelected;
	}
	
	/**
	 * Delegates to the fragment, which either shows its discard dialog or returns to the previous
	 * state.
	 */
	@Override
	public void onBackPressed() {
		((QMCommonPostFragment) postFragment).onBackPressed();
	}

	@Override
	public void requestReturnToPreviousState() {
		finish();
	}
}
