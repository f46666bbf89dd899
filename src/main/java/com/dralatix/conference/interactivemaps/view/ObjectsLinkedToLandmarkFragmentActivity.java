/*
 * Shows the list of objects linked to a landmark inside the basic fragment layout. bindFragments
 * passes the launching intent's extras unchanged to ObjectsLinkedToLandmarkListFragment, which
 * reads the landmark id from them, and installs that fragment as the content.
 */
package com.dralatix.conference.interactivemaps.view;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Lists all searchable 
 * objects within the event linked to a specific landmark.
 */
public class ObjectsLinkedToLandmarkFragmentActivity extends QMToolbarFragmentActivity {

	public ObjectsLinkedToLandmarkFragmentActivity() {
		super();
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.fragment_activity_basic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs setup, then binding, then styling; the binding and styling hooks are empty here, so
		// all visible content comes from the fragment.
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
		ObjectsLinkedToLandmarkListFragment landmarkListFragment = ObjectsLinkedToLandmarkListFragment.newInstance(getIntent().getExtras());
		setFragmentContent(landmarkListFragment);
	}

}
