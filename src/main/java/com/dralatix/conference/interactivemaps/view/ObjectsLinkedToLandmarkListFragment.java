/*
 * Lists the events and exhibitors linked to one landmark by reusing the universal search fragment.
 * initData reads the landmark id and looks up the sibling components. initializeSearchHelpers
 * keeps one SearchDaoHelper per publicly available component, keyed by component name. initUI then
 * builds the adapter over those helpers and gives each helper a cursor of the objects linked to
 * the landmark on the landmark map.
 */
package com.dralatix.conference.interactivemaps.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.adapter.ObjectsLinkedToLandmarkWidgetListAdapter;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.tracks.QMTracksComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ObjectsLinkedToLandmarkListFragment extends UniversalSearchFragment {

	/**
	 * Used for instantiating a ObjectsLinkedToLandmarkListFragment 
	 * @param extras - The bundled extras from the parent Activity/Fragment
	 * @return ObjectsLinkedToLandmarkListFragment
	 */
	public static ObjectsLinkedToLandmarkListFragment newInstance(Bundle extras) {
		ObjectsLinkedToLandmarkListFragment landmarkListFragment = new ObjectsLinkedToLandmarkListFragment();
		landmarkListFragment.setArguments(extras);
		return landmarkListFragment;
	}

	private Map<String, SearchDaoHelper> mLandmarkSearchDaoHelpers;
	private QMInteractiveMapsComponent mMappingComponent;
	private QMExhibitorsComponent mExhibitorsComponent;
	private QMEventsComponent mEventsComponent;
	private QMTracksComponent mTracksComponent;
	private ObjectsLinkedToLandmarkWidgetListAdapter mAdapter;
	/**
	 * Stays as the empty string when the arguments carry no activeRecordObjectID, and that empty
	 * id is still passed to the landmark query.
	 */
	protected String mLandmarkId = "";

	@Override
	protected void initData(Bundle savedInstanceState) {
		Bundle extras = getArguments();
		if(extras.containsKey("activeRecordObjectID")) {
			mLandmarkId = extras.getString("activeRecordObjectID");
		}
		setHasOptionsMenu(false);
		mMappingComponent = (QMInteractiveMapsComponent)qmComponent;
		// Each lookup yields null when the quick event has no component under that key;
		// initializeSearchHelpers null-checks these fields, so they must be assigned before it
		// runs.
		mExhibitorsComponent = (QMExhibitorsComponent)qmComponent.getQMQuickEvent().getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
		mEventsComponent = (QMEventsComponent)qmComponent.getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
		mTracksComponent = (QMTracksComponent)qmComponent.getQMQuickEvent().getQMComponentsByKey().get(QMTracksComponent.getComponentKey());
		super.initData(savedInstanceState);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		mAdapter = new ObjectsLinkedToLandmarkWidgetListAdapter(mContext, qmQuickEvent, styleSheet,
				mSearchDaoHelpers, mMappingComponent, mExhibitorsComponent, mEventsComponent);
		setListViewAdapter(mAdapter);
		mListView.setVisibility(View.VISIBLE);
		mListView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
		// The map key is the component name, which tells the landmark DAO which object type to
		// query; notifyDataSetChanged runs only after every helper has its cursor.
		for (Map.Entry<String, SearchDaoHelper> entry : mLandmarkSearchDaoHelpers.entrySet()) {
			entry.getValue().setCursor(mMappingComponent.getLandmarkDAO().getNearbyObjectsToLandmark(entry.getKey(), mLandmarkId, mMappingComponent.getLandmarkMap()));
		}
		mAdapter.notifyDataSetChanged();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Empty so that no options menu items are inflated here.
	}

	/**
	 * Initiates all Searchable components' DAOHelpers, to be used 
	 * to grab Object listings linked to the selected landmark
	 */
	@Override
	protected void initializeSearchHelpers() {
		mLandmarkSearchDaoHelpers = new HashMap<String, SearchDaoHelper>();
		// Events get a helper when either the events component or the tracks component is publicly
		// available, so events can appear through tracks alone.
		if(mEventsComponent != null && (mEventsComponent.isPubliclyAvailable() || (mTracksComponent != null && mTracksComponent.isPubliclyAvailable()))) {
			mLandmarkSearchDaoHelpers.put(mEventsComponent.getName(), new SearchDaoHelper(mEventsComponent));
		}
		if(mExhibitorsComponent != null && mExhibitorsComponent.isPubliclyAvailable()) {
			mLandmarkSearchDaoHelpers.put(mExhibitorsComponent.getName(), new SearchDaoHelper(mExhibitorsComponent));
		}
		// The list holds the same helper instances as the map, so the cursors that initUI sets
		// through the map are the ones the adapter reads.
		mSearchDaoHelpers = new ArrayList<SearchDaoHelper>(mLandmarkSearchDaoHelpers.values());
	}


}
