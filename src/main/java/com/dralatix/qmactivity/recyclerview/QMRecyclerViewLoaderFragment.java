/*
 * Feeds the list from a single loader with id 0 and drives the loading UI from that loader's
 * status messages. onCreate builds the callbacks and a progress handler, and initData fetches the
 * helper and starts the loader. The loader gets this fragment, the helper, the handler and an
 * optional content observer. When data arrives, the callbacks either update the helper's existing
 * adapter or create one, then pass the data to onLoaderFinish. refresh posts a message instead of
 * restarting directly, so the restart runs on the handler's thread. mLoaderHelper must be set
 * before onCreateLoader runs, because onCreateLoader stores the new loader in it.
 */
package com.dralatix.qmactivity.recyclerview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.utility.TextUtility;

public abstract class QMRecyclerViewLoaderFragment<Adapter extends RecyclerView.Adapter, AdapterData> extends QMRecyclerViewFragment<Adapter> implements
        QMCustomLoaderQuery<AdapterData> {

    /**
     * `what` code for a refresh request; it reaches onHandlerLoaderMessageReceived through the
     * handler's default branch.
     */
    public final static int HANDLER_REQUEST_REFRESH = 7;
    public final static String SHOULD_RESET_RECYCLER_VIEW_ADAPTER = "SHOULD_RESET_RECYCLER_VIEW_ADAPTER";

    protected QMRecyclerViewLoaderHelper<Adapter, AdapterData> mLoaderHelper;
    protected LoaderManager.LoaderCallbacks<AdapterData> mLoaderCallbacks;
    /**
     * Shared handler, created lazily in getLoaderProgressHandler and reused after that.
     */
    protected Handler mLoaderProgressHandler;

    protected abstract QMRecyclerViewLoaderHelper<Adapter, AdapterData> getLoaderHelper();

    protected abstract Adapter createRecyclerViewAdapter(AdapterData data);

    protected abstract void onLoaderFinish(AdapterData data);

    /**
     * No observer by default; subclasses return one to pass to the loader.
     */
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver(){
        return null;
    }

    /**
     * The id and bundle are not used; the loader receives this fragment as its query, the helper
     * and the handler.
     */
    protected Loader<AdapterData> createLoader(int id, Bundle bundle, Handler handler) {
        return new ActiveRecordObjectLoader<AdapterData>(mContext, qmContext, this, mLoaderHelper, handler, getLoaderContentObserver());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoaderCallbacks = getLoaderCallbacks();
        mLoaderProgressHandler = getLoaderProgressHandler();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The helper is fetched before the loader starts because onCreateLoader uses it.
        mLoaderHelper = getLoaderHelper();
        startContentLoader();
    }

    /**
     * The first call uses initLoader and later calls use restartLoader; nothing happens while the
     * fragment is not added.
     */
    public void startContentLoader() {
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = getLoaderCallbacks();
        }

        if (isAdded()) {
            final Loader<?> loader = getLoaderManager().getLoader(0);
            if (loader == null) {
                getLoaderManager().initLoader(0, null, mLoaderCallbacks);
            } else {
                getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
            }
        }
    }

    protected LoaderManager.LoaderCallbacks<AdapterData> getLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<AdapterData>() {

            @Override
            public Loader<AdapterData> onCreateLoader(int id, Bundle args) {

                // getLoaderProgressHandler returns the same cached handler used for the fragment's
                // own messages.
                Loader<AdapterData> l = createLoader(id, args, getLoaderProgressHandler());
                mLoaderHelper.setLoader(l);
                return l;
            }

            @Override
            public void onLoadFinished(Loader<AdapterData> loader, AdapterData data) {

                // An existing adapter gets the new data in place; on the first load a new adapter
                // is created and stored in the helper.
                Adapter adapter = mLoaderHelper.getAdapter();
                if (adapter != null) {
                    mLoaderHelper.updateAdapterData(data);
                }else {
                    adapter = createRecyclerViewAdapter(data);
                    mLoaderHelper.setAdapter(adapter);
                }
                onLoaderFinish(data);
            }

            @Override
            public void onLoaderReset(Loader<AdapterData> loader) {
                // Reset handling is delegated entirely to the helper.
                mLoaderHelper.resetAdapter();
            }
        };
    }

    protected Handler getLoaderProgressHandler() {
        if (mLoaderProgressHandler != null) {
            return mLoaderProgressHandler;
        }

        // A Handler built without a Looper binds to the looper of the thread that first calls this
        // method.
        mLoaderProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 23: loading, 24: complete, 25: release data then complete
                switch (msg.what) {
                    case ActiveRecordObjectLoader.LOADER_STATUS_LOADING: {
                        onHandlerLoaderLoading();
                        break;
                    }
                    case ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE: {
                        onHandlerLoaderComplete();
                        break;
                    }
                    case ActiveRecordObjectLoader.LOADER_STATUS_CANCEL: {
                        // For a cancel, msg.obj is cast to the data type and released before the
                        // same completion handling runs.
                        mLoaderHelper.releaseData((AdapterData) msg.obj);
                        onHandlerLoaderComplete();
                        break;
                    }
                    default: {
                        // Unknown codes go to the subclass hook; if it returns false, the base
                        // Handler gets the message.
                        boolean handled = onHandlerLoaderMessageReceived(msg);
                        if (!handled) {
                            super.handleMessage(msg);
                        }
                        break;
                    }
                }
            }
        };
        return mLoaderProgressHandler;
    }

    /**
     * If the adapter already has items, the list stays visible with a progress indicator;
     * otherwise the full loading layout replaces it.
     */
    protected void onHandlerLoaderLoading() {

        Adapter adapter = mLoaderHelper.getAdapter();
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                // don't cover up the current list
                setLoadingProgressBarVisible(true);
            } else {
                // only show the loading layout if we have no data
                showLoadingLayout();
            }
        } else {
            showLoadingLayout();
        }
    }

    protected void onHandlerLoaderComplete() {
        // The spinner is always hidden, but setLoadingProgressBarVisible(false) runs only when an
        // adapter exists.
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
        Adapter adapter = mLoaderHelper.getAdapter();
        if (adapter != null) {
            setLoadingProgressBarVisible(false);
        }
    }

    protected boolean onHandlerLoaderMessageReceived(Message msg) {
        boolean handled = false;
        switch (msg.what) {

            case HANDLER_REQUEST_REFRESH: {
                // While the fragment is not added, the request stays unhandled and falls through
                // to Handler.handleMessage.
                if (isAdded()) {
                    getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
                    handled = true;
                }
                break;
            }

            default: {
                break;
            }
        }
        return handled;
    }

    /**
     * This does not call the superclass refresh, so the contents-container step in
     * QMRecyclerViewFragment does not run here.
     */
    public void refresh() {
        Message msg = getLoaderProgressHandler().obtainMessage();
        msg.what = HANDLER_REQUEST_REFRESH;
        msg.sendToTarget();
    }


    /**
     * Replaces the helper that the loader callbacks read on their next call.
     */
    public void setLoaderHelper(QMRecyclerViewLoaderHelper<Adapter, AdapterData> loaderHelper) {
        this.mLoaderHelper = loaderHelper;
    }
}
