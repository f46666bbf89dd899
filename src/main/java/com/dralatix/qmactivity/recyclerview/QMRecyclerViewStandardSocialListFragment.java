/*
 * Extends the standard list with a second loader that fetches social status objects keyed by
 * string and passes them to a social loader helper. initData reads the social provider from the
 * component, throwing if there is none, and takes the helper from it before the base
 * initialization runs. On every start, the social loader is restarted under a fixed id, but only
 * when the fragment is added and the provider reports social as enabled.
 */
package com.dralatix.qmactivity.recyclerview;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

public class QMRecyclerViewStandardSocialListFragment extends QMRecyclerViewStandardListFragment {

    private QMSocialListLoaderHelper mSocialListLoaderHelper;
    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;
    /**
     * The id under which the social loader is restarted in this fragment's LoaderManager.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;

    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider){
        mSocialListLoaderProvider = mProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }

        // The helper is fetched before base initialization, so the loader callbacks can push
        // results into it.
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

        super.initData(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();
        startSocialLoader();
    }

    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks(){
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {
            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int i, Bundle bundle) {
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> stringQMSocialStatusObjectMap) {
                // A finished load hands the whole map to the helper; a reset clears the helper's
                // data.
                mSocialListLoaderHelper.updateAdapterData(stringQMSocialStatusObjectMap);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader(){
        if(isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
            // The callbacks object is created once and then reused on every later start.
            if(mSocialLoaderCallbacks == null){
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            // restartLoader discards any earlier load under this id, so the social data is loaded
            // again on each start.
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }
}
