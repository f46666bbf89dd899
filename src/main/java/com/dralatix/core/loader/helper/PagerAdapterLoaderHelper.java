/*
 * Same shape as the list-adapter base but for a PagerAdapter: it holds the adapter and loader
 * while subclasses define clearing and loading, and it declares no releaseData step.
 */
package com.dralatix.core.loader.helper;

import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;

public abstract class PagerAdapterLoaderHelper<Adapter extends PagerAdapter, AdapterDataType> implements BaseLoaderHelper {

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

}
