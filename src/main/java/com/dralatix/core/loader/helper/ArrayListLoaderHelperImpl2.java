package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayAdapter2;

import java.util.ArrayList;

/**
 * QMArrayAdapter loader helper, allows the use of the onLoadFinished method,
 * default GenericLoaderCallbacks, and allows reusable loaders.  This works
 * with the QueryHelper interface which is generic enough to allow for
 * different loader types to be used as long as they work with list adapters.
 * 
 * Requires the QMArrayAdapter2
 *
 * @param <AdapterDataType>
 */
public class ArrayListLoaderHelperImpl2<AdapterDataType> extends ListAdapterLoaderHelper<QMArrayAdapter2<AdapterDataType>, ArrayList<AdapterDataType>> {

	/**
	 * When false, new data is appended to what the adapter already shows.
	 */
	private boolean shouldReset = true;
	
	public ArrayListLoaderHelperImpl2(boolean shouldReset){
		this.shouldReset = shouldReset;
	}
		
	@SuppressWarnings("unchecked")
	@Override
	public void resetAdapter() {
		if(mAdapter != null && shouldReset){
			mAdapter.invalidateContents();
			// The adapter's backing list is cleared directly after invalidating its contents.
			mAdapter.getList().clear();
		}
	}

	@Override
	public void updateAdapterData(ArrayList<AdapterDataType> data) {
		if (mAdapter != null) {
			if(shouldReset){
				resetAdapter();
			}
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

	/**
	 * Lists need no release, unlike cursors.
	 */
	@Override
	public void releaseData(ArrayList<AdapterDataType> data) {
		
	}

}
