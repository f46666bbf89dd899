/*
 * Fills a list fragment's adapter from a LoaderManager loader with id 0, using a
 * ListAdapterLoaderHelper to hold the loader and adapter. onCreate builds the loader callbacks and
 * a progress Handler. initData gets the helper from the subclass, then starts the loader.
 * onCreateLoader builds an ActiveRecordObjectLoader that posts loading, complete and cancel status
 * to that Handler, which toggles progress UI. onLoadFinished either updates the existing adapter
 * or creates one, then calls onLoaderFinish. refresh posts a request to the same Handler, which
 * restarts the loader.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.utility.TextUtility;

/**
 * List fragment whose adapter content is loaded through a LoaderManager loader
 * backed by a ListAdapterLoaderHelper.
 */
public abstract class QMListLoaderFragment2<LV extends ViewGroup, Adapter extends ListAdapter, AdapterData> extends QMBaseListFragment<LV, Adapter> implements QMCustomLoaderQuery<AdapterData>{

    /**
     * Message code for a refresh request. It must differ from the ActiveRecordObjectLoader status
     * codes, or the switch would route it to their cases instead of the default branch.
     */
    public static final int HANDLER_REQUEST_REFRESH = 7;

    /**
     * Built in onCreate and rebuilt lazily in startContentLoader if still null.
     */
    protected LoaderManager.LoaderCallbacks<AdapterData> mLoaderCallbacks;

    protected ListAdapterLoaderHelper<Adapter, AdapterData> mLoaderHelper;

    /**
     * Handler is used as Loader/DB lookup alerts
     */
    protected Handler mLoaderProgressHandler;

    protected Loader<AdapterData> createLoader(int id, Bundle args, Handler loaderProgressHandler){
        // The loader receives the helper and the progress Handler, so it can report status back to
        // this fragment.
        return new ActiveRecordObjectLoader<AdapterData>(mContext, qmContext, this, mLoaderHelper, loaderProgressHandler, getLoaderContentObserver());
    }

    /**
     * Subclasses override this to supply an observer; by default the loader gets null.
     */
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver(){
        return null;
    }

    protected abstract Adapter createListAdapter(AdapterData adapterData);

    protected abstract void onLoaderFinish(AdapterData adapterResults);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoaderCallbacks = getLoaderCallbacks();
        mLoaderProgressHandler = getLoaderProgressHandler();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mLoaderHelper = getLoaderHelper();

        // Must run after mLoaderHelper is assigned, because onCreateLoader calls
        // mLoaderHelper.setLoader.
        startContentLoader();
    }

    protected void startContentLoader(){
        if(mLoaderCallbacks == null) {
            mLoaderCallbacks = getLoaderCallbacks();
        }
        // getLoaderManager needs an attached fragment; while the fragment is not added, nothing is
        // loaded.
        if(isAdded()) {
            Loader loader = getLoaderManager().getLoader(0);
            // The first call creates loader 0. Later calls restart it, which discards the old
            // loader and runs a fresh query instead of reusing its results.
            if (loader == null) {
                getLoaderManager().initLoader(0, null, mLoaderCallbacks);
            } else {
                getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
            }
        }
    }

    protected LoaderManager.LoaderCallbacks<AdapterData> getLoaderCallbacks(){
        return new LoaderManager.LoaderCallbacks<AdapterData>() {

            @Override
            public Loader<AdapterData> onCreateLoader(int id, Bundle args) {
                Loader loader = createLoader(id, args, getLoaderProgressHandler());
                mLoaderHelper.setLoader(loader);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<AdapterData> loader, AdapterData adapterData) {
                Adapter adapter = mLoaderHelper.getAdapter();
                // The adapter is created on the first result only; later results swap data into
                // the same adapter instance.
                if(adapter != null){
                    mLoaderHelper.updateAdapterData(adapterData);
                }else{
                    adapter = createListAdapter(adapterData);
                    mLoaderHelper.setAdapter(adapter);
                }
                onLoaderFinish(adapterData);
            }

            @Override
            public void onLoaderReset(Loader<AdapterData> adapterDataLoader) {
                mLoaderHelper.resetAdapter();
            }
        };
    }

    /**
     * Handler is used as Loader/DB lookup alerts
     */
    protected Handler getLoaderProgressHandler(){
        // Lazily creates one Handler per fragment, shared by onCreate, the loader and refresh.
        if(mLoaderProgressHandler != null){
            return mLoaderProgressHandler;
        }
        mLoaderProgressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case ActiveRecordObjectLoader.LOADER_STATUS_CANCEL:
                        // release the loaded data, then treat as complete
                        mLoaderHelper.releaseData((AdapterData) msg.obj);
                    case ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE:
                        onHandlerLoaderComplete();
                        break;
                    case ActiveRecordObjectLoader.LOADER_STATUS_LOADING:
                        onHandlerLoaderLoading();
                        break;
                    default:
                        // Codes not handled above go to the subclass hook first, and only reach
                        // the base Handler if the hook returns false.
                        if(!onHandlerLoaderMessageReceived(msg)) {
                            super.handleMessage(msg);
                        }
                        break;
                }
            }
        };
        return mLoaderProgressHandler;
    }

    protected void onHandlerLoaderLoading(){
        Adapter adapter = mLoaderHelper.getAdapter();
        // With rows already shown, the list stays visible and only the progress bar appears; with
        // no adapter or zero rows, the loading layout replaces the list.
        if(adapter != null){
            if(adapter.getCount() > 0){
                setLoadingProgressBarVisible(true);
            }else{
                showLoadingLayout();
            }
        }else{
            showLoadingLayout();
        }
    }

    /**
     * Updates the UI once the loader has completed.
     */
    protected void onHandlerLoaderComplete(){
        // The list progress bar is always hidden, but setLoadingProgressBarVisible(false) runs
        // only once an adapter exists.
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
        Adapter adapter = mLoaderHelper.getAdapter();
        if(adapter != null){
            setLoadingProgressBarVisible(false);
        }
    }

    protected boolean onHandlerLoaderMessageReceived(Message msg){
        boolean handled = false;
        switch(msg.what){
            case HANDLER_REQUEST_REFRESH:
                // When the fragment is detached, handled stays false and the message falls through
                // to Handler's default handleMessage, which does nothing with it.
                if(isAdded()){
                    getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
                    handled = true;
                }
                break;
        }
        return handled;
    }

    /**
     * Get LoaderHelper for the fragment.
     * @return LoaderHelper for the fragment.
     */
    protected abstract ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper();

    @Override
    public void refresh() {
        // The restart goes through the Handler, so it runs later on the Handler's thread and
        // checks isAdded at that point rather than immediately.
        Message msg = getLoaderProgressHandler().obtainMessage();
        msg.what = HANDLER_REQUEST_REFRESH;
        msg.sendToTarget();
    }

    @Override
    protected void bindListViewContents(){
    }

    /**
     * initData overwrites mLoaderHelper with getLoaderHelper(), so a helper set here before
     * initData is replaced; onCreateLoader uses whichever helper is current.
     */
    public void setLoaderHelper(ListAdapterLoaderHelper<Adapter, AdapterData> loaderHelper){
        mLoaderHelper = loaderHelper;
    }
}
