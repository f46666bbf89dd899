/*
 * Shows the user's favourites in a sticky-header list with pull-to-refresh, and can also load
 * social status data for the items. initData takes the social provider and its helper from
 * qmComponent before the base class sets up its data. Each onStart calls onRefresh, which asks
 * qmComponent.refresh for new records when online; the callback reloads the list if any records
 * arrived and stops the spinner on the UI thread. onStart then restarts the social loader, whose
 * map of results goes to the helper. Separately, the content observer reloads the list when the
 * Documents, Exhibitors or MyFavorites tables change for this app.
 */
package com.dralatix.conference.myfavourites.view;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@SuppressWarnings("rawtypes")
public class MyFavoriteListLoaderFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends
        QMStandardListFragment<Adapter, AdapterData>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Social results are registered under this ID in the fragment's LoaderManager, so a restart
     * with the same ID replaces the earlier loader instead of adding another.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;

    /**
     * Set by the setter or by initData; while it is null, startSocialLoader does nothing.
     */
    private QMSocialListLoaderProvider qmSocialListLoaderProvider;
    /**
     * Only set when a provider exists at initData time; the loader and its callbacks both use it.
     */
    private QMSocialListLoaderHelper qmSocialListLoaderHelper;
    /**
     * Built on first use and reused on every later restart of the social loader.
     */
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    /**
     * Looked up in setupBaseListFragment, which must run before styleViews and the swipe callbacks
     * touch it.
     */
    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    public MyFavoriteListLoaderFragment() {
    }

    /**
     * initData later assigns this field from qmComponent, even when that returns null, so a value
     * set here survives only if that lookup throws.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider qmSocialListLoaderProvider) {
        this.qmSocialListLoaderProvider = qmSocialListLoaderProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A failed lookup is logged and not rethrown, so the fragment still opens, just without
        // social data.
        try {
            this.qmSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        if(qmSocialListLoaderProvider != null){
            this.qmSocialListLoaderHelper = qmSocialListLoaderProvider.getSocialListLoaderHelper();
        }

        // Provider and helper are assigned before the base initData runs.
        super.initData(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start asks for new favourites (or stops the spinner when offline) and then reloads
        // social data.
        this.onRefresh();
        startSocialLoader();
    }


    private void startSocialLoader() {
        // Skipped when no provider is available, e.g. if the lookup in initData threw and nothing
        // called the setter.
        if (isAdded() && qmSocialListLoaderProvider != null && qmSocialListLoaderProvider.isSocialEnabled()) {
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }

            // restartLoader drops any existing loader with this ID, so each start fetches fresh
            // social data rather than reusing the earlier result.
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated (OnDBTableDataChangedEvent event){
                // Returns true only for the current app's ID and one of three table names; for
                // example, a change to "Exhibitors" under another app ID returns false.
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) &&
                        (event.tableName.equals("Documents")
                                || event.tableName.equals("Exhibitors")
                                || event.tableName.equals("MyFavorites"));
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {

        super.setupBaseListFragment();
        // The base layout's search header is hidden for this list.
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // The fragment is passed for both listener parameters, as it implements both interfaces.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void styleViews() {
        super.styleViews();

        // The spinner cycles through four colours taken from the style sheet.
        mSwipeRefreshLayout.setColorSchemeColors(
                styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor());
    }

    @Override
    public void onRefresh() {
        // When offline no request is made, and the spinner is stopped so it does not keep
        // spinning.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            getMyFavourites();
        } else {
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected void getMyFavourites() {
        qmComponent.refresh(getCallback());
    }

    private QMCallback<Integer> getCallback() {

        return new QMCallback<Integer>() {
            @Override
            public void done(Integer records, Exception e) {
                if (e == null) {
                    // The list reloads only for a positive record count; a null or 0 count skips
                    // the reload, but the spinner is still stopped below.
                    if (records != null && records > 0) {
                        refresh();
                    }

                    // The spinner change is posted through runOnUiThread, so the view is touched
                    // on the UI thread whatever thread calls done.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                        }
                    });

                } else {
                    // On error the spinner is reset, the error is logged and a connection error
                    // toast is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                            QL.with(qmContext, this).e(e.getMessage());
                            ActivityUtility.showSmartToastMessage(mContext,
                                    localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    });
                }
            }
        };

    }

    protected LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> getSocialLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>>() {
            @Override
            public Loader<Map<String, QMSocialStatusObject>> onCreateLoader(int id, Bundle args) {
                // Each new loader gets the current helper and provider from the fragment's fields.
                return new QMSocialListLoader(getContext(), qmSocialListLoaderHelper, qmSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {
                // The finished map of social status objects is handed to the helper for the
                // adapter.
                qmSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                // On reset the helper clears the adapter's social data, so no old map is kept.
                qmSocialListLoaderHelper.resetAdapterData();
            }
        };
    }


}
