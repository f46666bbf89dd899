package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;

import java.util.ArrayList;

/**
 * QMArrayViewHolderAdapter2 loader helper, allows the use of the onLoadFinished method,
 * default GenericLoaderCallbacks, and allows reusable loaders.  This works
 * with the QueryHelper interface which is generic enough to allow for
 * different loader types to be used as long as they work with list adapters.
 * 
 * Requires the QMArrayViewHolderAdapter2
 *
 * @param <AdapterDataType>
 */
public class ArrayViewHolderListLoaderHelperImpl2<AdapterDataType> extends ListAdapterLoaderHelper<QMArrayViewHolderAdapter2<AdapterDataType>, ArrayList<AdapterDataType>> {

	private boolean shouldReset = true;
	
	public ArrayViewHolderListLoaderHelperImpl2(boolean shouldReset){
		this.shouldReset = shouldReset;
	}
		
	@SuppressWarnings("unchecked")
	@Override
	public void resetAdapter() {
		if(mAdapter != null && shouldReset){
			mAdapter.invalidateContents();
			// The adapter's list may be null here, so it is checked before clearing.
			if(mAdapter.getList() != null){
				mAdapter.getList().clear();
			}
		}
	}

	@Override
	public void updateAdapterData(ArrayList<AdapterDataType> data) {
		if (mAdapter != null) {
			if(shouldReset){
				// If the adapter already holds this same list, resetting would clear the data
				// about to be added, so nothing is done.
				if (data == mAdapter.getList())
					return;
				resetAdapter();
			}
			if(data != null){
				for(AdapterDataType dataItem : data){
					// Items are added one at a time; a null list adds nothing.
					mAdapter.addAll(dataItem);
				}
			}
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
