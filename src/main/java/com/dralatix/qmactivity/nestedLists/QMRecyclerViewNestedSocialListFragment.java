/*
 * Adds background-loaded social status data to the nested recycler list. initData resolves the
 * social loader provider and its helper from the component before the base initialisation and
 * throws if none is supplied. Every onStart restarts a single loader; its result, a map of social
 * status objects keyed by string, is passed to the helper, and a loader reset clears the helper's
 * adapter data.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

public class QMRecyclerViewNestedSocialListFragment<Adapter extends QMRecyclerViewCursorAdapter, AdapterData, DataType extends QMObject>
        extends QMRecyclerViewNestedListFragment<Adapter, AdapterData, DataType> {

    /**
     * Identifies the social loader within this fragment's LoaderManager; the same id is restarted
     * on every start.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 0x01;

    private QMSocialListLoaderProvider mSocialListLoaderProvider;
    private QMSocialListLoaderHelper mSocialListLoaderHelper;

    /**
     * Stored callbacks object, reused for every
     * {@code restartLoader} call
     **/
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    /**
     * initData overwrites this with the component's provider, so a value set here lasts only until
     * initData runs.
     */
    public void setQMSocialListLoaderProvider(
            QMSocialListLoaderProvider mProvider) {
        mSocialListLoaderProvider = mProvider;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Any exception from the component propagates uncaught; a null result throws below, and a
        // non-null result replaces any value set earlier.
        mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(
                    QMSocialListLoaderProvider.class.getSimpleName()
                            + " must be provided by the "
                            + QMComponentBase.class.getSimpleName());
        }
        // The helper is resolved before super.initData so it already exists while the base
        // initialisation runs.
        mSocialListLoaderHelper = mSocialListLoaderProvider
                .getSocialListLoaderHelper();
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
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(
                    int id, Bundle args) {
                return new QMSocialListLoader(
                        QMRecyclerViewNestedSocialListFragment.this.getContext(),
                        mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(
                    Loader<Map<String, QMSocialStatusObject>> loader,
                    Map<String, QMSocialStatusObject> data) {
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(
                    Loader<Map<String, QMSocialStatusObject>> loader) {
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        // getLoaderManager needs the fragment attached, and nothing loads when social is disabled;
        // restartLoader discards any previous loader with this id and creates a new one via
        // onCreateLoader.
        if (isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null,
                    mSocialLoaderCallbacks);
        }
    }
}
