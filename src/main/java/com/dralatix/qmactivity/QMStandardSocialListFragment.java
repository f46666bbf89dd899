/*
 * Adds a second loader to the standard list fragment that fetches a map of social status objects
 * keyed by string and hands it to a social loader helper. initData takes the social provider from
 * the component, fails without one, and takes the helper from it before the list setup runs. The
 * social loader is restarted on every onStart, and only when the fragment is added and the
 * provider reports social as enabled. Load results and resets go to the helper, which owns the
 * adapter data.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

public class QMStandardSocialListFragment extends QMStandardListFragment{

    /**
     * The id restartLoader uses to find this loader in the fragment's LoaderManager.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;

    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider provider){
        mSocialListLoaderProvider = provider;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        try{
            // An exception from the component is logged, leaving the field as it was; a null value
            // then triggers the throw below.
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e){
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }
        if(mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        // Fetched once here and shared by the loader and its callbacks.
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();
        super.initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting on each start refetches social data whenever the fragment becomes visible
        // again.
        startSocialLoader();
    }

    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks(){
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {

            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args){
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper,
                        mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(final Loader<Map<String, QMSocialStatusObject>> loader,
                                       final Map<String, QMSocialStatusObject> cursor){
                // The loaded map goes to the helper, which updates the adapter's data.
                mSocialListLoaderHelper.updateAdapterData(cursor);
            }

            @Override
            public void onLoaderReset(final Loader<Map<String, QMSocialStatusObject>> loader){
                // Clears the helper's data when the loader is reset.
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }
    private void startSocialLoader(){
        if(isAdded() && mSocialListLoaderProvider.isSocialEnabled()){
            // Callbacks are created once and reused across restarts.
            if(mSocialLoaderCallbacks == null){
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            // restartLoader discards any existing loader with this id and starts a new one.
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }
}
