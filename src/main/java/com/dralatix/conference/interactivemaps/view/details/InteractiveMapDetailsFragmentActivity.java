/*
 * Hosts a map-details fragment under a toolbar and sends the search menu item to a landmark search
 * screen. bindFragments asks the component for the fragment; when the extras carry "map_record_ID"
 * it uses the interactive-maps overload that takes those extras. bindContents then gets the hosted
 * fragment back and reads the seating-map flag, which hides search. Search results come back
 * through onActivityResult and are passed on to the hosted fragment.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class InteractiveMapDetailsFragmentActivity extends QMToolbarFragmentActivity {

	private QMFragment frag;
	/**
	 * Set only when both "map_record_ID" and "is_seating_map" are present; otherwise it stays
	 * false and search stays visible.
	 */
	private boolean isSeatingMap;
	private static final int REQUEST_LANDMARK_SEARCH = 66;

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
	protected void styleViews() {
	}

	@Override
	protected void bindFragments() {

		Bundle extras = getIntent().getExtras();

		if(extras != null){
			if(extras.containsKey("map_record_ID")){
				// The cast requires qmComponent to be a QMInteractiveMapsComponent whenever a map
				// record id is passed.
				frag = ((QMInteractiveMapsComponent)this.qmComponent).getDetailFragment(this, null, extras);
			}else{
				frag = this.qmComponent.getDetailFragment(this, null);
			}			
		} else {
			frag = this.qmComponent.getDetailFragment(this, null);
		}

		setFragmentContent(frag);
	}

	@Override
	protected void bindContents() {
		Bundle argument = getIntent().getExtras();
		// frag is fetched again from the placed content, so later menu and result handling use the
		// fragment actually shown.
		frag = getCurrentFragmentContent(QMFragment.class);

		if(argument != null && argument.containsKey("map_record_ID") && argument.containsKey("is_seating_map")){
			isSeatingMap = argument.getBoolean("is_seating_map");
		}
	}

	@Override
	protected boolean getMenuItemIsVisible(int menuItemId) {
		boolean isVisible = false;
		switch (menuItemId) {
		case R.id.search:
			isVisible = !isSeatingMap;
			break;
		default:
			isVisible = super.getMenuItemIsVisible(menuItemId);
			break;
		}
		return isVisible;
	}

	@Override
	protected void launchSearchView() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.search:
			handled = true;
			Intent intent = qmComponent.getSearchIntent(getApplicationContext());
			Bundle extras = new Bundle();
			if(frag != null){
				Bundle arguments = frag.getArguments();
				if(arguments != null){
					// Passes on the current map's record id so the search screen gets the same
					// map. The "activityIsCalledForReturn" flag is always set to true.
					if(arguments.containsKey("map_record_ID")){
						extras.putLong("map_record_ID", arguments.getLong("map_record_ID"));
					}
				}
			}
			extras.putBoolean("activityIsCalledForReturn", true);
			
			intent.putExtras(extras);

			// The result comes back through onActivityResult under request code 66.
			startActivityForResult(intent, REQUEST_LANDMARK_SEARCH);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

	@Override
	public void refresh() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed on whatever its request code; the cast requires the hosted
		// fragment to extend InteractiveMapDetailsBaseFragment.
		InteractiveMapDetailsBaseFragment baseFrag = (InteractiveMapDetailsBaseFragment) frag;
		baseFrag.onActivityResult(requestCode, resultCode, data);
	}
}
