/*
 * Shows the schedule-and-meetings list and also loads social status data for its entries through a
 * loader. initData ties the fragment to the quick-meetings component, takes that component's
 * social list loader provider and helper, and requires the provider to be non-null before the
 * superclass sets up its data. On each start, if the fragment is added and social is enabled, it
 * restarts a loader with a fixed id. Results are pushed into the helper's adapter data, and a
 * loader reset clears that data.
 */
package com.dralatix.conference.quickmeetings.view;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponentBase;

import java.util.Map;

public class MyScheduleAndMeetingsSocialListFragment extends MyScheduleAndMeetingsListFragment {

    /**
     * A fixed id makes restartLoader replace the earlier loader instead of creating another one.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 3131;

    private QMSocialListLoaderHelper mSocialListLoaderHelper;

    private QMSocialListLoaderProvider mSocialListLoaderProvider;

    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;



    public static MyScheduleAndMeetingsSocialListFragment newInstance(Bundle inBundle) {
        MyScheduleAndMeetingsSocialListFragment f = new MyScheduleAndMeetingsSocialListFragment();
        if (inBundle != null) {
            f.setArguments(inBundle);
        }
        return f;
    }

    /**
     * initData overwrites this value with the component's provider; a value set here survives only
     * if that lookup throws.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider mProvider) {
        this.mSocialListLoaderProvider = mProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //uses the QuickMeetings component instead of its own
        QMQuickMeetingsComponent mQuickMeetingsComp = (QMQuickMeetingsComponent) getQMQuickEvent().getQMComponentsByKey()
                .get(QMQuickMeetingsComponent.getComponentKey());
        // Reassigned before super.initData so the superclass works against the quick-meetings
        // component instead of its own.
        qmComponent = mQuickMeetingsComp;
        try {
            mSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        // A null provider, whether returned by the component or left after a failed lookup, stops
        // setup with an IllegalArgumentException.
        if (mSocialListLoaderProvider == null) {
            throw new IllegalArgumentException(QMSocialListLoaderProvider.class.getSimpleName()
                    + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        mSocialListLoaderHelper = mSocialListLoaderProvider.getSocialListLoaderHelper();

        // Called last so that the provider and helper are ready before the superclass sets up its
        // data.
        super.initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        startSocialLoader();
    }

    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {

            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                // Each loader is built from the helper and provider captured in initData.
                return new QMSocialListLoader(getContext(), mSocialListLoaderHelper, mSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader,
                    Map<String, QMSocialStatusObject> data) {
                // Delivered status data goes straight into the helper's adapter; the reset
                // callback below clears it again.
                mSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                mSocialListLoaderHelper.resetAdapterData();
            }
        };
    }

    private void startSocialLoader() {
        // The isAdded check guards getLoaderManager while detached; the callbacks are created once
        // and reused across starts.
        if (isAdded() && mSocialListLoaderProvider.isSocialEnabled()) {
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }
            // A restart drops any earlier results and reloads the data on every start.
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }
}
