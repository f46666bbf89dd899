/*
 * Extends the session list with a second loader that fetches social status data keyed by string
 * and passes it to a helper that updates the list adapter. initData resolves the loader provider
 * from the component before the superclass initialises, and throws if no provider is available; it
 * then caches the provider's helper. Each onStart restarts the social loader under one fixed id,
 * but only while the fragment is attached and the provider reports social features as enabled. The
 * loader callbacks are built once and then reused.
 */
package com.dralatix.conference.events.view;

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

public class QMSessionSocialListFragment extends SessionListFragment {

    /**
     * One fixed id, so each restartLoader call replaces the earlier social load instead of running
     * a second one beside it.
     */
    private final static int SOCIAL_DATA_LOADER_ID = 1;

    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    private QMSocialListLoaderProvider mSocialListLoaderProvider;

    private QMSocialListLoaderHelper mSocialListLoaderHelper;

    /**
     * A provider set here is overwritten in initData by the component's provider, unless that
     * lookup throws, in which case this value is kept.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider) {
        this.mSocialListLoaderProvider = mProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // An exception from the lookup is only logged; the null check below then decides whether
        // to fail.
        try {
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        if(mSocialListLoaderProvider == null) throw
                new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName() + " must be " +
                        "provided by the " + QMComponentBase.class.getSimpleName());

        // The helper is cached because the loader callbacks use it both to build the loader and to
        // push results into the adapter.
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

        super.initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting on every start reloads the social data each time the fragment becomes started
        // again.
        startSocialLoader();
    }

    /**
     * Protected, so subclasses can supply their own callbacks; the default builds a
     * QMSocialListLoader, hands finished data to the helper and clears the adapter data on reset.
     */
    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {
            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                return new QMSocialListLoader(
                        getContext(),
                        mSocialListLoaderHelper,
                        mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        // The isAdded check guards the getLoaderManager call below; with social features disabled,
        // no loader is started at all.
        if (isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
            if (mSocialLoaderCallbacks == null)
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }

}
