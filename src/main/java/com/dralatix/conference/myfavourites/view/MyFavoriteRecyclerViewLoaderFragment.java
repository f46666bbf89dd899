/*
 * Shows the user's favourites in a RecyclerView with pull-to-refresh, and optionally loads social
 * status data for the documents in it. initData reads the social provider and helper from
 * qmComponent before calling the base class. onStart and onResume both call onRefresh, which asks
 * qmComponent.refresh for new records when online; onStart also restarts the social loader, and
 * onResume starts the content loader. The refresh callback reloads the list when records arrived
 * and always stops the spinner on the UI thread. A content observer triggers reloads for changes
 * to the Documents, Exhibitors or MyFavorites tables of the current app.
 */
package com.dralatix.conference.myfavourites.view;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.social.loader.QMSocialListLoader;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class MyFavoriteRecyclerViewLoaderFragment<Adapter extends QMRecyclerViewCursorAdapter, AdapterData>
        extends
        QMRecyclerViewStandardListFragment<Adapter, AdapterData, QMDocument>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Key of the social loader in this fragment's LoaderManager; reusing it makes each restart
     * replace the earlier loader.
     */
    private static final int SOCIAL_DATA_LOADER_ID = 1;

    /**
     * Assigned by initData or the setter; while null, no social loading happens.
     */
    private QMSocialListLoaderProvider qmSocialListLoaderProvider;
    /**
     * Built lazily once, then passed to every restartLoader call.
     */
    private QMSocialListLoaderHelper qmSocialListLoaderHelper;
    private LoaderManager.LoaderCallbacks<Map<String, QMSocialStatusObject>> mSocialLoaderCallbacks;

    /**
     * Plain SwipeRefreshLayout found in setupBaseListFragment; styleViews and the swipe callbacks
     * need it set by then.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public MyFavoriteRecyclerViewLoaderFragment() {
    }

    /**
     * A value set here is overwritten by initData unless the component lookup throws.
     */
    public void setQMSocialListLoaderProvider(QMSocialListLoaderProvider qmSocialListLoaderProvider) {
        this.qmSocialListLoaderProvider = qmSocialListLoaderProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            // On failure the exception is only logged, so the fragment goes on with a null
            // provider.
            this.qmSocialListLoaderProvider = qmComponent.getSocialListLoaderProvider();
        } catch (Exception e) {
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }

        if(qmSocialListLoaderProvider != null){
            // The helper stays null when there is no provider.
            this.qmSocialListLoaderHelper = qmSocialListLoaderProvider.getSocialListLoaderHelper();
        }

        super.initData(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onResume refreshes as well, so a normal start calls onRefresh twice.
        this.onRefresh();
        startSocialLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.onRefresh();
        // Content loading starts on resume, after the refresh request has been sent.
        startContentLoader();
    }

    private void startSocialLoader() {
        // Skipped when no provider is available, e.g. if the lookup in initData threw and no
        // setter ran.
        if (isAdded() && qmSocialListLoaderProvider != null && qmSocialListLoaderProvider.isSocialEnabled()) {
            if (mSocialLoaderCallbacks == null) {
                mSocialLoaderCallbacks = getSocialLoaderCallbacks();
            }

            // Replaces any running social loader with this ID, so social data is reloaded on every
            // start.
            getLoaderManager().restartLoader(SOCIAL_DATA_LOADER_ID, null, mSocialLoaderCallbacks);
        }
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // Any other table, or the same tables under a different app ID, does not count as
                // an update.
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId())
                        && (event.tableName.equals("Documents")
                        || event.tableName.equals("Exhibitors")
                        || event.tableName.equals("MyFavorites"));
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {

        super.setupBaseListFragment();

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // Only this fragment is registered, as the plain layout takes one listener.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void styleViews() {
        super.styleViews();

        // Four style sheet colours set the spinner's animation.
        mSwipeRefreshLayout.setColorSchemeColors(
                styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor());
    }

    @Override
    public void onRefresh() {
        // When there is no connection, only the spinner is reset and nothing is requested.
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
                    // Example: 3 new records reload the list; 0 or null skip the reload and only
                    // stop the spinner.
                    if (records != null && records > 0) {
                        refresh();
                    }

                    // The spinner is reset through runOnUiThread, so the view is changed on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                        }
                    });

                } else {
                    // Errors stop the spinner and show a connection error toast after
                    // logging.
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
                // Created with the fragment's current helper and provider when the LoaderManager
                // needs a new loader.
                return new QMSocialListLoader(getContext(), qmSocialListLoaderHelper, qmSocialListLoaderProvider);
            }

            @Override
            public void onLoadFinished(Loader<Map<String, QMSocialStatusObject>> loader, Map<String, QMSocialStatusObject> data) {
                // Passes the loaded map to the helper for the adapter.
                qmSocialListLoaderHelper.updateAdapterData(data);
            }

            @Override
            public void onLoaderReset(Loader<Map<String, QMSocialStatusObject>> loader) {
                // The helper's adapter data is cleared when the loader is reset.
                qmSocialListLoaderHelper.resetAdapterData();
            }
        };
    }


}
