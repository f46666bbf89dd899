/*
 * Shared base for loader helpers that feed a ListAdapter: it holds the adapter and loader, and
 * subclasses decide how to clear the adapter, load new data into it, and release data, for example
 * by closing a Cursor.
 */
package com.dralatix.core.loader.helper;

import android.support.v4.content.Loader;
import android.widget.ListAdapter;

public abstract class ListAdapterLoaderHelper<Adapter extends ListAdapter, AdapterDataType> implements BaseLoaderHelper {

	protected Adapter mAdapter;
	
	protected Loader mLoader;
	
	public Adapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(Adapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	public Loader getLoader() {
		return mLoader;
	}

	public void setLoader(Loader mLoader) {
		this.mLoader = mLoader;
	}
	
	public abstract void resetAdapter();
	
	public abstract void updateAdapterData(AdapterDataType data);
	
	public abstract void releaseData(AdapterDataType data);
	
}
