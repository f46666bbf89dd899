package com.dralatix.core.loader.helper;

import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;

import java.util.ArrayList;

/**
 * QMWidgetListAdapter loader helper, allows the use of the onLoadFinished method,
 * default GenericLoaderCallbacks, and allows reusable loaders.  This works
 * with the QueryHelper interface which is generic enough to allow for
 * different loader types to be used as long as they work with list adapters.
 * 
 * Requires the QMWidgetListAdapter
 *
 * @param <AdapterDataType>
 */
public class ArrayWidgetListLoaderHelper<AdapterDataType> extends ListAdapterLoaderHelper<QMWidgetListAdapter<AdapterDataType>, ArrayList<AdapterDataType>> {

	private boolean shouldReset = true;
	
	public ArrayWidgetListLoaderHelper(boolean shouldReset){
		this.shouldReset = shouldReset;
	}

	@Override
	public void resetAdapter() {
		if(mAdapter != null && shouldReset){
			// Clears through the adapter itself rather than its backing list.
			mAdapter.clear();
		}
	}

	@Override
	public void updateAdapterData(ArrayList<AdapterDataType> data) {
		if (mAdapter != null) {
			if(shouldReset){
				resetAdapter();
			}
			// With shouldReset false, the data is appended after the existing items.
			mAdapter.addAll(data);
		}
	}

	@Override
	public int getSize() {
		int size = 0;
		if(mAdapter != null){
			size = mAdapter.getCount();
		}
		return size;
	}

	@Override
	public void releaseData(ArrayList<AdapterDataType> data) {
		
	}

}
