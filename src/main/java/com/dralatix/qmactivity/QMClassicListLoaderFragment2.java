/*
 * Connects the loader-based list fragment to a ListView and the list_view layout, keeping the
 * adapter and its data types generic. Restores use an instant or smooth scroll to a position from
 * the top, as in the classic fragment.
 */
package com.dralatix.qmactivity;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralatix.conference13.R;

public abstract class QMClassicListLoaderFragment2<Adapter extends ListAdapter, AdapterData> extends QMListLoaderFragment2<ListView, Adapter, AdapterData> {
	
	
	@Override
	protected int getListViewFirstVisiblePosition() {
		return mListView.getFirstVisiblePosition();
	}

	@Override
	protected Adapter getListViewAdapter(){
		// The cast to Adapter is unchecked, because the type parameter is erased.
		return (Adapter)mListView.getAdapter();
	}
	
	@Override
	protected void setListViewSelectionFromTop(final int listPositionToRemember,
			final int listPositionOffset, final boolean smoothScroll) {
		if(!smoothScroll){
			mListView.setSelectionFromTop(listPositionToRemember, listPositionOffset);
		}else{
			mListView.smoothScrollToPositionFromTop(listPositionToRemember, listPositionOffset);
		}
		
	}	
	
	@Override
	protected void setListViewAdapter(Adapter adapter){
		mListView.setAdapter(adapter);
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view;
	}
	
	/**
	 * TRANSCRIPT_MODE_ALWAYS_SCROLL keeps the list scrolled to its end as items are added;
	 * mListView must already be set.
	 */
	public void setTranscriptMode(){
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
}
