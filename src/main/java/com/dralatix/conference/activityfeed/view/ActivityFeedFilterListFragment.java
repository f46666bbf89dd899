/*
 * Shows activity feed items filtered by one hashtag in a scrolling list. The hashtag comes from
 * the fragment arguments. onActivityCreated builds a data source aggregator and loads the first
 * batch through cleanLoadData, and the scroll listener appends more batches once the user scrolls
 * past the last item. While resumed, the fragment listens on the event bus for hashtag clicks and
 * replaces itself with a new instance filtered by the clicked tag, which also becomes the activity
 * title.
 */
package com.dralatix.conference.activityfeed.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDataSourceHelper;
import com.dralatix.conference.activityfeed.dao.DataSourceAggregator;
import com.dralatix.conference.activityfeed.dao.LogoDataSource;
import com.dralatix.conference.activityfeed.dao.SpeakoutDataSource;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.gallery.dataSource.GalleryDataSource;
import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class ActivityFeedFilterListFragment extends QMFragment {
	
	private String mClickedHashtag;
    private DataSourceAggregator mDataSourceAggregator;
    private FeedWidgetAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Handed to the adapter in initUI; every load appends here and then notifies the adapter.
     */
    private ArrayList<FeedItem> mActivityFeedList = new ArrayList<FeedItem>();
    
	@Override
	protected int getFragmentLayout() {
		return R.layout.hashtag_filter_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null && bundle.containsKey("clickedHashtag")){
			mClickedHashtag = bundle.getString("clickedHashtag");
		}else{
			// A missing hashtag makes creation fail at once, since every load filters by it.
			throw new IllegalArgumentException("missing clicked hashtag value");
		}
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ActivityFeedDataSourceHelper mDataSourceHelper = new ActivityFeedDataSourceHelper(getActivity(), qmQuickEvent);
        // Boolean.parseBoolean gives false for null or for any text other than "true" in any
        // letter case.
        boolean showLogo = Boolean.parseBoolean(qmComponent.getField("showLogo"));
        mDataSourceHelper.createListConfiguredDataSources(showLogo);
        mDataSourceAggregator = mDataSourceHelper.populateDataSourceAggregator(new HashSet<>(Arrays.asList(new Class[]{GalleryDataSource.class, SpeakoutDataSource.class, LogoDataSource.class})));
    	
        styleViews();
        // Cleared before loading so that running this again does not repeat earlier items.
        mActivityFeedList.clear();

        // Calls notifyDataSetChanged on mAdapter, so initUI must already have created the adapter.
        cleanLoadData();
    }
	
	@Override
    public void onResume() {
		super.onResume();
    	// Registered only while resumed, so hashtag clicks are not handled while the fragment is
    	// in the background.
    	QMEventBus.getInstance().register(this);
    }
    
    @Override
    public void onPause() {
    	QMEventBus.getInstance().unregister(this);
		super.onPause();
    }
	
	 @Override
	    protected void initUI(Bundle savedInstanceState) {
	        super.initUI(savedInstanceState);
	        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
	        mLayoutManager = new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false);
			mAdapter = new FeedWidgetAdapter(getActivity(), qmQuickEvent, mActivityFeedList);
			recyclerView.setLayoutManager(mLayoutManager);
		    recyclerView.addItemDecoration(new QMRecyclerViewFragment.SeparatorDecoration(getActivity(), 0, 2f));
		    recyclerView.setAdapter(mAdapter);
		    recyclerView.addOnScrollListener(mOnScrollListener);
	 }
	 
	 @Override
	 protected void styleViews(){
		 Drawable mainImageBackgroundDrawable = DrawableUtility.getDrawable(getActivity(), styleSheet.getMainBackground(), R.drawable.bg_views_default, qmQuickEvent.getQMContext());
		 mView.findViewById(R.id.background).setBackground(mainImageBackgroundDrawable);
	 }
	 
	 private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		    @Override
		    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		    	if(mAdapter != null){
		    		 if(!mActivityFeedList.isEmpty()){
		    			 int visibleItemCount = mLayoutManager.getChildCount();
		    			 int totalItemCount = mLayoutManager.getItemCount();
		    			 int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

		    			 // True once the last item is on screen: for example, first visible
		    			 // position 15 plus 5 visible children reaches a total of 20.
		    			 if (pastVisibleItems + visibleItemCount >= totalItemCount) {
		    				 // Only downward scrolls load more. The empty-list check above leaves
		    				 // the first load to cleanLoadData.
		    				 if(dy > 0){
		    					 ArrayList<FeedItem> newItems = mDataSourceAggregator.getCurrentItems(mContext, mClickedHashtag);
		    					 // Each batch is passed to incrementItems after it is fetched and
		    					 // before it is shown, both here and in cleanLoadData.
		    					 mDataSourceAggregator.incrementItems(newItems);
		    					 mActivityFeedList.addAll(newItems);
		    					 mAdapter.notifyDataSetChanged();
		    				 }
		    			 }
		    		 }
		    	}
		    }
	       };
	       
	       /***
			 *  Event Bus
			 */
	       @Subscribe
	       public void onHashtagClicked(QMHashtagClickEvent event){
	    	   // Ignores clicks while the fragment is hidden and clicks on the hashtag already
	    	   // shown, so duplicate screens do not stack.
	    	   if(isVisible() && !TextUtility.equals(mClickedHashtag, event.mTag)){
	    		   ActivityFeedFilterListFragment fragment = new ActivityFeedFilterListFragment();
	    		   // Starts from the activity feed component's standard bundle and adds the tag as
	    		   // both the title and the filter.
	    		   Bundle bundle = qmQuickEvent.getQuickEventComponent().getActivityFeedComponent().prepareBundle(getActivity());
	    		   bundle.putString("activity_title", event.mTag);
	    		   bundle.putString("clickedHashtag", event.mTag);
	    		   fragment.setArguments(bundle);
	    		   ActivityUtility.setActivityFragmentContent(getActivity(), fragment);
	    	   }
	       }
			
		private void cleanLoadData() {
			// The data sources are updated before the first batch is read.
			mDataSourceAggregator.updateDataSources();
			ArrayList<FeedItem> feedItems = mDataSourceAggregator.getCurrentItems(getActivity(), mClickedHashtag);
			mDataSourceAggregator.incrementItems(feedItems);
			mActivityFeedList.addAll(feedItems);
			mAdapter.notifyDataSetChanged();
		}

	    @Override
		public void setActivityTitle(String activityTitle) {
			// The passed title is ignored; the screen always shows the hashtag.
			super.setActivityTitle(mClickedHashtag);
		}
}
