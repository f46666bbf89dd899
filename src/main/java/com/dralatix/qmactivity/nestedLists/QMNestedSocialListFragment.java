/*
 * Adds social status data, loaded in the background, to the nested list. initData takes the social
 * loader provider and its helper from the component before the base initialisation runs, and fails
 * if no provider is available. Each onStart restarts one loader whose result, a map of social
 * status objects keyed by string, goes to the helper, which updates or resets the adapter data.
 */
package com.dralatix.qmactivity.nestedLists;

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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedSocialListFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMNestedListFragment<Adapter, AdapterData> {

    /**
     * Identifies the social loader within this fragment's LoaderManager; the same id is restarted
     * on every start.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 0x01;

    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private QMSocialListLoaderHelper mSocialListLoaderHelper;

    /**
     * Stored callbacks object, reused for every {@code restartLoader} call
     **/
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    /**
     * A value set here is replaced by initData whenever the component returns a provider.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider) {
        mSocialListLoaderProvider = mProvider;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Errors from the component are logged and leave the field as it was, so a provider set
        // beforehand can still pass the null check.
        try {
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }
        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();
        super.initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        startSocialLoader();
    }


    /**
     * startSocialLoader calls this at most once per instance and caches the result; subclasses may
     * override it to supply other callbacks.
     */
    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {

            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                return new QMSocialListLoader(getContext(), QMNestedSocialListFragment.this.mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {
                QMNestedSocialListFragment.this.mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                QMNestedSocialListFragment.this.mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        // getLoaderManager needs the fragment attached, and no loader runs when social is
        // disabled; restartLoader drops any previous loader with this id and builds a new one
        // through onCreateLoader.
        if (isAdded() && mSocialListLoaderProvider.isSocialEnabled()){
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }
}
