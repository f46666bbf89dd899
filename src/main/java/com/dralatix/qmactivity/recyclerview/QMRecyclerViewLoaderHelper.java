/*
 * Holds the adapter and loader shared by a loader fragment and its loader. The fragment's
 * callbacks store the loader when it is created and set or update the adapter as data arrives.
 * Subclasses define how updated, reset and released data reach the adapter.
 */
package com.dralatix.qmactivity.recyclerview;

import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;

import com.dralatix.core.loader.helper.BaseLoaderHelper;

public abstract class QMRecyclerViewLoaderHelper<RVAdapter extends RecyclerView.Adapter, DataType>
        implements BaseLoaderHelper {

    protected RVAdapter mAdapter;

    public RVAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(RVAdapter adapter) {
        this.mAdapter = adapter;
    }

    public abstract void updateAdapterData(DataType updatedData);

    public abstract void resetAdapter();

    public abstract void releaseData(DataType data);

    private Loader mLoader;

    public Loader getLoader() {
        return mLoader;
    }

    public void setLoader(Loader loader) {
        mLoader = loader;
    }
}
