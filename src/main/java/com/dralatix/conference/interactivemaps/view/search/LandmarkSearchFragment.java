/*
 * Searches event and exhibitor records near landmarks on one interactive map, then acts on the
 * landmark the user picks. initData looks up the components and resolves mMapId from the
 * "map_record_ID" argument before the base class initializes. initializeSearchHelpers adds one
 * LandmarkSearchDao per searchable component. Each helper's loader asks the landmark DAO
 * registered under that component's name for nearby objects matching the current query on mMapId.
 * Picking a row calls done, which either returns the landmark ID to the calling activity or opens
 * the map focused on that landmark.
 */
package com.dralatix.conference.interactivemaps.view.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.adapter.LandmarkSearchExpandableWidgetListAdapter;
import com.dralatix.conference.interactivemaps.dao.LandmarkObjectBaseDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;
import java.util.Map;

public class LandmarkSearchFragment extends UniversalSearchFragment implements QMCallback<QMLandmark> {

    /**
     * Map id string set in initData and shared by the adapter, every loader and done, so all
     * results and the launched map refer to the same map.
     */
    private String mMapId;
    
    /**
     * Supplies the MapDAO and the per-component landmark DAOs; the component fields are filled in
     * initData from the event's component map.
     */
    private QMInteractiveMapsComponent mMappingComponent;
    
    private QMEventsComponent mEventsComponent;
    private QMExhibitorsComponent mExhibitorsComponent;
    private QMTracksComponent mTracksComponent;
    
    public static LandmarkSearchFragment newInstance(Bundle argBundle) {
        // Replacing a null bundle means getArguments() is non-null afterwards, so initData always
        // runs its map-id branch for fragments made here.
        Bundle args = (argBundle == null) ? new Bundle() : argBundle;
        LandmarkSearchFragment frag = new LandmarkSearchFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // mMapId is read here, so initData must already have resolved it. Passing this as the
        // callback routes a chosen landmark to done.
        mAdapter = new LandmarkSearchExpandableWidgetListAdapter(mContext, qmQuickEvent,styleSheet, mSearchDaoHelpers, mMapId,this);
        this.setListViewAdapter(mAdapter);
        mListView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        Map<String,QMComponent> componentMap = getQMQuickEvent().getQMComponentsByKey();
        // Map.get returns null for a component that is not configured, and initializeSearchHelpers
        // checks for that before adding a helper.
        mEventsComponent = (QMEventsComponent) componentMap.get(QMEventsComponent.getComponentKey());     
        mExhibitorsComponent = (QMExhibitorsComponent) componentMap.get(QMExhibitorsComponent.getComponentKey());
        mMappingComponent = (QMInteractiveMapsComponent) componentMap.get(QMInteractiveMapsComponent.getComponentKey());
        mTracksComponent = (QMTracksComponent) componentMap.get(QMTracksComponent.getComponentKey());
        
        if(getArguments()!= null){
            
            // A missing "map_record_ID" yields the default -1, which selects the fallback map
            // below.
            long id = getArguments().getLong(
                    "map_record_ID",-1);

            MapDAO mapDAO = mMappingComponent.getMapDAO();
            // For example, with no record id, the map comes from mapDAO.getListingData() and is
            // invalidated once its id has been copied. Otherwise the record id is translated to
            // the map's id string.
            if(id == -1){
                QMMap map = mapDAO.init(mapDAO.getListingData());
                mMapId = map.getMapId();
                map.invalidate();
            }else{
                mMapId= mapDAO.getMapIdByRecordId(id);
            }
            
        }
        
            
        // Called last so that anything the base class does during initData already sees the
        // component fields and mMapId.
        super.initData(savedInstanceState);
        
    }
    
    @Override
    protected void initializeSearchHelpers(){
        // The list is rebuilt on each call. Events come first, then exhibitors, which sets the
        // helper order. A component is included only if it exists and reports search as available.
        mSearchDaoHelpers = new ArrayList<SearchDaoHelper>();
        
        if((mEventsComponent != null) && mEventsComponent.isSearchAvailable()){
            mSearchDaoHelpers.add(new LandmarkSearchDao(mEventsComponent, QMEventsComponent.getComponentName()));
        }
        
        if((mExhibitorsComponent != null) && mExhibitorsComponent.isSearchAvailable()){
            mSearchDaoHelpers.add(new LandmarkSearchDao(mExhibitorsComponent, QMExhibitorsComponent.getComponentName()));
        }
    }
    

    /**
     * Binds a search component to the key used to find its landmark DAO in
     * mMappingComponent.getLandmarkMap().
     */
    private class LandmarkSearchDao extends SearchDaoHelper{
        String componentName;
        
        public LandmarkSearchDao(SearchComponent component,String componentName) {
            super(component);
            this.componentName = componentName;
        }
        
        @Override
        public QMCustomLoaderQuery<Cursor> getCustomLoader(final String query){
            
            return new QMCustomLoaderQuery<Cursor>() {
                @Override
                public Cursor getLoaderContents() {
                    
                    // componentName is the same name given when the helper was built, so the
                    // lookup returns the DAO for that component's records. The query text comes
                    // from mSearchHelper when the loader runs.
                    LandmarkObjectBaseDAO dao = mMappingComponent.getLandmarkMap().get(componentName);
                    
                    return dao.getNearbyObjectsToLandmarkFilteredBy(mSearchHelper.getQuery(), mMapId);
                }
            };
            
        }
        
    }

    @Override
    public void done(QMLandmark landmark, Exception ex) {
        
        // When the caller set "activityIsCalledForReturn", the landmark's id goes back as the "ID"
        // extra with RESULT_OK and the host activity finishes, so no new screen is opened.
        if(getArguments() != null && getArguments().containsKey("activityIsCalledForReturn")){
            // this is immediate call, return back to the mapstate with the selected item.
            Bundle resultBundle = new Bundle();
            resultBundle.putLong("ID", landmark.getId());        
            Intent intent = new Intent();
            intent.putExtras(resultBundle);
            this.getActivity().setResult(Activity.RESULT_OK,intent);
            this.getActivity().finish();
        }
        else{
            // A null intent means nothing is launched. Otherwise the map's name is added as
            // "activity_title" when a MapDAO exists.
            Intent mapIntent = mMappingComponent.launchMapWithLandmark(mContext, landmark, mMapId);
            if(mapIntent != null){
                MapDAO mapDao = mMappingComponent.getMapDAO();
                if(mapDao != null){
                    QMMap map = mapDao.init(mMapId);
                    String mapName = map.getName();
                    mapIntent.putExtra("activity_title",mapName);
                    map.invalidate();
                }
                mContext.startActivity(mapIntent);
            }
        }
        // Runs in both branches, after the landmark's id has been read.
        landmark.invalidate();
    }
   
}
