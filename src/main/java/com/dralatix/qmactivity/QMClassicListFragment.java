/*
 * Connects the base list fragment to a plain ListView with a BaseAdapter and the list_view layout.
 * Scroll restores map to setSelectionFromTop for an instant jump or smoothScrollToPositionFromTop
 * for an animated one.
 */
package com.dralatix.qmactivity;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dralatix.conference13.R;

public abstract class QMClassicListFragment extends QMBaseListFragment<ListView, BaseAdapter> {
	
	@Override
	protected int getListViewFirstVisiblePosition() {
		return mListView.getFirstVisiblePosition();
	}

	@Override
	protected BaseAdapter getListViewAdapter(){
		// Reads the adapter back from the widget rather than from mAdapter.
		return (BaseAdapter)mListView.getAdapter();
	}
	
	@Override
	protected void setListViewSelectionFromTop(final int listPositionToRemember,
			final int listPositionOffset, final boolean smoothScroll) {
		// Both branches use the same index and pixel offset.
		if(!smoothScroll){
			mListView.setSelectionFromTop(listPositionToRemember, listPositionOffset);
		}else{
			mListView.smoothScrollToPositionFromTop(listPositionToRemember, listPositionOffset);
		}
		
	}	
	
	@Override
	protected void setListViewAdapter(BaseAdapter adapter){
		mListView.setAdapter(adapter);
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view;
	}	
	
}
