/*
 * Shows a scrolling feed of items gathered from several data sources, loading each batch on a
 * background thread and appending it to a RecyclerView adapter on the main thread. initData builds
 * the per-source models and the aggregator, refreshes speak-outs and then reloads the feed. initUI
 * styles the screen, builds the source filter and starts the first load. Scrolling to the end
 * starts another load, and a swipe-to-refresh triggers a data update whose result events, handled
 * by the inner listener, reload the feed. Bus events for Twitter login or logout, inserted
 * speak-out reports, hashtag clicks and drawer state also reload or restyle the list.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference.activityfeed.QMActivityFeedComponent;
import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDAO;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDataSourceHelper;
import com.dralatix.conference.activityfeed.dao.DataSourceAggregator;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusFeedInitEvent;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.conference.start.event.MainDrawerStatusEvent;
import com.dralatix.conference.twitter.event.TwitterOnLoginEvent;
import com.dralatix.conference.twitter.event.TwitterOnLogoutEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.events.DataUpdateEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.DataSourceMultiSelectArrayAdapter;
import com.dralatix.ui.widget.DataSourceUIModel;
import com.dralatix.ui.widget.MultiSpinner;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The fragment is itself the swipe layout's refresh listener and the recycler view's recycler
 * listener, both set in setupBaseListFragment. The QMSwipeRefreshListener callbacks switch the
 * action bar between the refreshing label and the normal title or filter.
 */
public class ActivityFeedListFragment extends QMRecyclerViewFragment<FeedWidgetAdapter> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener, RecyclerView.RecyclerListener{

    /**
     * Both image views are looked up in setupFragment, so they stay null until that runs.
     */
    private ImageView mBackgroundImage = null;
    private ImageView mBlurredBackgroundImage = null;

    /**
     * Recycled in onDestroyView when non-null, and the blurred image view is then given a
     * transparent drawable so it no longer points at the recycled bitmap.
     */
    private Bitmap mBlurredBitmap = null;

    /**
     * Supplies each batch through getCurrentItems in the loader and receives every delivered batch
     * through incrementItems. A new instance replaces it when the filter selection changes.
     */
    private DataSourceAggregator mDataSourceAggregator;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The helper builds both the enabled-source models and the aggregator. The models carry the
     * per-source displayInFilter and selected flags that the filter spinner reads and that are
     * persisted.
     */
    private ActivityFeedDataSourceHelper mDataSourceHelper;
    private ArrayList<DataSourceUIModel> mDataSourceEnabledModel;

    /**
     * Held in seconds since the epoch, since currentTimeMillis is divided by 1000. It is restored
     * from shared preferences in initUI and shown as the subtitle delay while a refresh runs.
     */
    private long mLastPullToRefreshDisplayTime = 0;
    /**
     * Shared-preference key under which the last refresh time is saved and read back.
     */
    private static String ACTIVITY_FEED_LAST_UPDATE_TIME = "ActivityFeedLastUpdateTime";
   
    private QMSPManagerImpl mSPManager;
    /**
     * A new listener is created and registered in each onStart and unregistered in onStop.
     */
    private ActivityFeedDataUpdateEventListener mActivityFeedDataUpdateEventListener;

    /**
     * Stays true until the first batch creates the adapter, and needToShowLoadingLayout returns
     * it. The flag and the two below are read and written only through synchronized accessors,
     * which lock on the fragment instance.
     */
    private boolean mFirstTimeLoading = true;

    private synchronized boolean isFirstTimeLoading() {
        return mFirstTimeLoading;
    }
    
    private synchronized void setFirstTimeLoading(boolean firstTimeLoading) {
        this.mFirstTimeLoading = firstTimeLoading;
    }
    
    /**
     * Reset to 0 by refreshActivityFeed whenever the feed is reloaded from the start.
     */
    private int mLastItemLoadedInAdapter = 0;
    
    private synchronized int getLastItemLoadedInAdapter() { 
        return mLastItemLoadedInAdapter;
    }
    
    private synchronized void setLastItemLoadedInAdapter(int lastItemLoadedInAdapter) {
        this.mLastItemLoadedInAdapter = lastItemLoadedInAdapter;
    }

    /**
     * Set true by refreshActivityFeed and cleared in loaderFinish when a batch is appended to an
     * existing adapter.
     */
    private boolean mReloadingFromBroadcastReceiver = false;

    private synchronized boolean isReloadingFromBroadcastReceiver() {
        return mReloadingFromBroadcastReceiver;
    }

    private synchronized void setReloadingFromBroadcastReceiver(boolean reloadingFromBroadcastReceiver) {
        this.mReloadingFromBroadcastReceiver = reloadingFromBroadcastReceiver;
    }

    private LinearLayoutManager mLayoutManager;

    private MultiSpinner mSpinner;

    /**
     * Subscription of the load in progress. restartContentLoader disposes the previous one before
     * storing a new one, and loaderFinish disposes it and sets it to null once the batch arrives.
     */
    private Disposable disposable;

    /**
     * Runs on the io scheduler and reads mDataSourceAggregator when it is called, so a load
     * started after the filter replaces the aggregator uses the new instance.
     */
    private Callable<ArrayList<FeedItem>> loader = new Callable<ArrayList<FeedItem>>() {
        @Override
        public ArrayList<FeedItem> call() throws Exception {
            ArrayList<FeedItem> returnItems = mDataSourceAggregator.getCurrentItems(mContext);
            return returnItems;
        }
    };

    /**
     * Registered with doOnDispose, so it hides both progress indicators when loaderFinish disposes
     * a finished load and when restartContentLoader cancels one still running.
     */
    private Action loaderComplete = new Action() {
        @Override
        public void run() throws Exception {
            TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
            setLoadingProgressBarVisible(false);
        }
    };

    /**
     * Runs when a load is subscribed. If the adapter already holds rows, those rows stay on screen
     * and only the progress bar is hidden. With no adapter, or an adapter with zero items, the
     * full loading layout is shown instead.
     */
    private Consumer<Disposable> loaderStart = new Consumer<Disposable>() {
        @Override
        public void accept(Disposable o) throws Exception {
            if (mAdapter != null) {
                if (mAdapter.getItemCount() > 0) {
                    setLoadingProgressBarVisible(false);
                } else {
                    showLoadingLayout();
                }
            } else {
                showLoadingLayout();
            }
        }
    };

    /**
     * Delivered on the main thread through observeOn. restartContentLoader runs on that thread
     * too, so the disposable field is already assigned when this runs.
     */
    protected Consumer<ArrayList<FeedItem>> loaderFinish = new Consumer<ArrayList<FeedItem>>() {
        @Override
        public void accept(ArrayList<FeedItem> data) throws Exception {
            // Disposing here is what fires loaderComplete. Setting the field to null lets the next
            // restartContentLoader skip its dispose step.
            if (!disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;

                // When the event is closed the batch is dropped, although the progress indicators
                // were already hidden by the dispose above.
                if (!qmQuickEvent.isEventClosed()) {
                    mDataSourceAggregator.incrementItems(data);

                    // Only the first batch reaches this branch. The adapter is built around that
                    // list, and the end-of-list scroll listener is attached once, here. Clearing
                    // the first-time flag stops later loads from showing the full loading layout.
                    if (mAdapter == null) {
                        mAdapter = new FeedWidgetAdapter(mContext, qmQuickEvent, data);
                        setListAdapter(mAdapter);
                        mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
                        mRecyclerView.addOnScrollListener(getOnScrollListenerForLoadingFeed());
                        setFirstTimeLoading(false);
                    } else {
                        // This check only clears the reload flag. Refresh and broadcast reloads
                        // still append below, into the list that refreshActivityFeed emptied.
                        if (mSwipeRefreshLayout.isRefreshing() || isReloadingFromBroadcastReceiver()) {
                            //reset
                            setReloadingFromBroadcastReceiver(false);
                        }

                        // Read before addAll, so it is the index of the first appended row.
                        int lastPosition = mAdapter.getDataList().size();
                        int newItemCount = data.size();
                        // An empty batch changes nothing and sends no notification.
                        if (newItemCount > 0) {
                            mAdapter.getDataList().addAll(data);
                            // Insertion is reported at lastPosition, where the new items were
                            // appended; with 10 existing rows and 5 new ones, rows 10 to 14 are
                            // added and announced.
                            mAdapter.notifyItemRangeInserted(lastPosition, newItemCount);
                        }
                    }

                    // Each delivered batch stops the refresh spinner and restores the title and
                    // filter, even on the first load.
                    onActivitySwipeReset();
                }
            }
        }
    };

    /**
     * A null bundle leaves the fragment's arguments unset.
     */
    public static ActivityFeedListFragment newInstance(Bundle bundle) {
        ActivityFeedListFragment frag = new ActivityFeedListFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    /**
     * The models and the aggregator must exist before the loader calls getCurrentItems. The
     * speak-out callback ignores both its result and its error, so the feed is refreshed and
     * social data requested whether or not the speak-out refresh succeeded.
     */
    @Override
    protected void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mDataSourceHelper = new ActivityFeedDataSourceHelper(mContext, qmQuickEvent);

        // Boolean.parseBoolean gives false for a missing field or any text other than "true" in
        // any letter case.
        boolean showLogo = Boolean.parseBoolean(qmComponent.getField("showLogo"));
        mDataSourceEnabledModel = mDataSourceHelper.createListConfiguredDataSources(showLogo);
        mDataSourceAggregator = mDataSourceHelper.populateDataSourceAggregator(null);

        fetchSpeakOuts(new QMCallback() {
            @Override
            public void done(Object o, Exception e) {
                // The speak-out callback may arrive on another thread, and the list and views may
                // only be touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListPositions();
                        refreshActivityFeed();
                        fetchSocialData();
                    }
                });
            }
        });
    }

    /**
     * setupFragment must run first, because it finds mBackgroundImage. localer and styleSheet are
     * set before the swipe and button colours read them, and the filter is built before the first
     * load starts.
     */
    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        setupFragment(mView);

        Drawable mainImageBackgroundDrawable = DrawableUtility.getDrawable(mContext, getStyleSheet().getMainBackground(), R.drawable.bg_views_default, qmQuickEvent.getQMContext());
        mBackgroundImage.setImageDrawable(mainImageBackgroundDrawable);

        bindContents();
        
        localer = qmQuickEvent.getLocaler();
        styleSheet = getQMComponent().getQMQuickEvent().getStyleSheet();

        // The refresh indicator cycles through these four colours, with the header bar colour used
        // twice.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), 
                styleSheet.getHeaderBarColor(), 
                styleSheet.getSubtitleColor(), 
                styleSheet.getHeaderBarColor());

        ColorStateList colorState = ColorStateList.valueOf(styleSheet.getHeaderBarColor());
        mFloatingActionButton.setBackgroundTintList(colorState);

        initializeFilter();
        
        restartContentLoader();

        // When nothing is stored yet the default is the current time in seconds, so the first
        // refresh subtitle measures from now.
        mLastPullToRefreshDisplayTime = getSPManager().getLongSharedPreferences(qmQuickEvent.getQMContext(), ACTIVITY_FEED_LAST_UPDATE_TIME, System.currentTimeMillis() / 1000L);
    }

    /**
     * The scroll is posted to the recycler view so it runs on a later pass of the UI thread
     * instead of inside the click. smoothScrollToPosition ignores its argument and always goes to
     * the top.
     */
    @Override
    protected void bindContents() {
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollToPosition(0);
                        mFloatingActionButton.hide();
                    }
                });
            }
        });
    }

    /**
     * Does nothing here. The visible title is set by onActivitySwipeReset through getTitle.
     */
    protected void setTitle(QMComponent component) {
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);

        mBackgroundImage = (ImageView)view.findViewById(R.id.activityFeedBackgroundImage);
        mBlurredBackgroundImage = (ImageView)view.findViewById(R.id.activityFeedBlurredBackgroundImage);
    }
    
    /**
     * A null model list counts as zero, which sends initializeFilter into its else branch and
     * leaves the title in onActivitySwipeReset as the plain one.
     */
    private int numberOfDataSourceModelsInFilterList() {
        int count = 0;
        if (mDataSourceEnabledModel == null) {
            return count;
        }
        for (DataSourceUIModel modelItem: mDataSourceEnabledModel) {
            if (modelItem.getDisplayInFilter()) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Counts only sources that are both shown in the filter and selected. Unlike the method above,
     * it has no null check on the model list.
     */
    private int numberOfSelectedAndDisplayedDataSourceModelsInFilterList() {
        int count = 0;
        for (DataSourceUIModel modelItem: mDataSourceEnabledModel) {
            if (modelItem.getDisplayInFilter() && (modelItem.isSelected())) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * The returned list is new, but it holds the same model objects as mDataSourceEnabledModel, so
     * flags changed through the spinner's adapter show up in both.
     */
    private ArrayList<DataSourceUIModel> getModelItemsForFilterList() {
        ArrayList<DataSourceUIModel> toReturn = new ArrayList<DataSourceUIModel>();
        for (DataSourceUIModel item: mDataSourceEnabledModel) {
            if (item.getDisplayInFilter()) {
                toReturn.add(item);
            }
        }
        return toReturn;
    }

    /**
     * Returns true when no filter-visible source is selected, which includes an empty model list.
     */
    private boolean isEmptySelection() {
        for (DataSourceUIModel item: mDataSourceEnabledModel) {
            if (item.getDisplayInFilter() && item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called from initUI and again from every onActivitySwipeReset. Each call inflates a new
     * spinner layout and installs it as the action bar custom view whenever at least one source is
     * filter-visible.
     */
    private void initializeFilter() {

        if (numberOfDataSourceModelsInFilterList() > 0) {
                
            //This layout contains the spinner
            View customNav = LayoutInflater.from(mContext).inflate(R.layout.activity_feed_selection_menu, null);

            mSpinner = (MultiSpinner) customNav.findViewById(R.id.activityFeedSpinner);
            ImageView dropDownArrow = (ImageView) customNav.findViewById(R.id.activityFeedSpinnerArrow);
            dropDownArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSpinner.performClick();
                }
            });

            mSpinner.setMultiSpinnerUIModelArrayAdapter(new DataSourceMultiSelectArrayAdapter(mContext, qmQuickEvent, getModelItemsForFilterList()));
            mSpinner.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mSpinner.dimBackground(false);
                    // Closing the spinner without a change keeps the current feed. On a change,
                    // cleanup runs on the old aggregator before it is replaced. The new selection
                    // is then persisted for the logged-in attendee, and the feed reloads.
                    if (mSpinner.hasSelectionChanged()) {
                        cleanupFeedItems();
                        resetListPositions();
                        mDataSourceAggregator = mDataSourceHelper.populateDataSourceAggregator(null);
                        DataSourceUIModel.persistDataSourceEnabledState(mContext, mDataSourceEnabledModel, getMultiEventManager(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                        refreshActivityFeed();
                    }
                }
            });
            mSpinner.setDimView(mView.findViewById(R.id.dim_layout));
            // The label is the component title with a trailing space.
            mSpinner.setSpinnerLabel(getTitle() + " ");

            resetActionBarTitle();

            setActionBarCustomView(customNav);
        }
        else {
            if (mDataSourceEnabledModel != null) {
                for (DataSourceUIModel modelItem: mDataSourceEnabledModel) {
                    if (modelItem.getDisplayInFilter()) {
                        modelItem.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Falls back to the fixed text when the component title is null or empty.
     */
    private String getTitle() {
        String title = qmComponent.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = "Activity Feed";
        }
        return title;
    }

    /**
     * Cancels any running load first, which fires loaderComplete, and then subscribes a new one.
     * Only one load is ever held in the disposable field.
     */
    private void restartContentLoader() {
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable
                .fromCallable(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(loaderStart)
                .doOnDispose(loaderComplete)
                .subscribe(loaderFinish);
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The base layout's header bar is hidden for this screen.
        TextUtility.setViewVisibility(mView.findViewById(R.id.headerBarLayout), View.GONE);

        mRecyclerView = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.recyclerView);

        // The decoration is built with 0 and 2f as its arguments.
        SeparatorDecoration decoration = new SeparatorDecoration(mContext, 0, 2f);

        mLayoutManager = new CustomLinearLayoutManager(mContext);

        mRecyclerView.setRecyclerListener(this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(decoration);

        // With a pool size of 0 for view type 0, holders of that type are not kept for reuse.
        // onViewRecycled still fires for each of them as it leaves.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0,0);

        mFloatingActionButton = (FloatingActionButton) mView.findViewById(R.id.floatingActionButton);

        mEmptyListTextView = (TextView)mView.findViewById(R.id.empty);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
        
        mListLoadingProgressBar = (ProgressBar) mView.findViewById(R.id.listLoadingProgressBar);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.swipe_refresh;
    }

    @Override
    protected void styleViews() {
        
    }

    /**
     * Each scroll over a non-empty adapter saves the list positions. A new load starts only when
     * the last visible child reaches the end of the list while scrolling down. With 20 items,
     * first visible 15 and 5 children, 15 + 5 = 20 ≥ 20 triggers it, while first visible 14 gives
     * 19 and does not.
     */
    private RecyclerView.OnScrollListener getOnScrollListenerForLoadingFeed() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount;
                int totalItemCount;
                int pastVisibleItems;

                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                if (adapter != null && adapter.getItemCount() != 0) {
                    setListPositions();

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Because restartContentLoader disposes the running load, repeated scroll
                    // events at the end restart the load instead of stacking loads.
                    if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                        if (dy > 0) {
                            restartContentLoader();
                        }
                    }
                }
            }

        };
    }

    /**
     * The update listener is registered here and torn down in onStop, so data-update events are
     * handled only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        setupBroadcastReceiver();
        refresh();
    }

    /**
     * Rebinds every current row without loading new items.
     */
    @Override
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when a swipe-to-refresh is triggered
     **/
    @Override
    public void onRefresh() {
        // When offline, the swipe state is reset at once so the spinner does not keep turning.
        // When online, the reload comes later through the listener's update events, which call
        // finishUpdate.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            onActivitySwipeRefreshing();
            qmQuickEvent.getDataUpdateManager().triggerUpdate();
        } else {
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        // Hides the filter and shows the pull-to-refresh label, with the time since the last
        // refresh as the subtitle.
        showActionBarCustomView(false);
        setActivityTitle(localer.getString(L.LABEL_PULL_REFRESH));
        setActivitySubtitle(DateTimeExtensions.showDelayedTimeFromDateTimeForActivityFeed(mContext, mLastPullToRefreshDisplayTime).trim());
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
        showActionBarCustomView(true);
        // With zero or one filterable source the plain title is shown. With more, the title is
        // emptied, because the spinner label carries it.
        if(numberOfDataSourceModelsInFilterList() <= 1) {
            setActivityTitle(getTitle());
        }
        else {
            setActivityTitle("");
        }
        setActivitySubtitle(null);

        // The refresh time is stamped, and saved, only when the device is online.
        setPullToRefreshLoadingLayoutLastRefreshTime();

        initializeFilter();
    }

    @Override
    protected boolean needToShowLoadingLayout() {
        // The full loading layout is shown only until the first adapter exists.
        return isFirstTimeLoading();
    }

    /**
     * Empties the visible list first, marks the reload, asks the aggregator to update its sources
     * and resets the item counter. It then starts a load whose batch is appended to the emptied
     * list.
     */
    private void refreshActivityFeed() {
        if (mAdapter != null) {
            mAdapter.getDataList().clear();
            mAdapter.notifyDataSetChanged();
        }
        setReloadingFromBroadcastReceiver(true);
        mDataSourceAggregator.updateDataSources();
        setLastItemLoadedInAdapter(0);
        restartContentLoader();
    }

    private void setPullToRefreshLoadingLayoutLastRefreshTime() {
        if (ActivityUtility.isOnline(mContext)) {
            // Stored in seconds under the shared key, so a later initUI shows the same
            // last-refresh time.
            mLastPullToRefreshDisplayTime = System.currentTimeMillis() / 1000L;
                            getSPManager().putLongSharedPreferences(qmQuickEvent.getQMContext(), ACTIVITY_FEED_LAST_UPDATE_TIME, mLastPullToRefreshDisplayTime);
            
        }          
           
    }
    
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Cancels any pending image request for the row's first image view so a late image is not
        // drawn into a recycled holder. The cast expects every holder to be an
        // ActivityFeedViewHolder.
        getQMQuickEvent().getQPicContext().cancelRequest(((FeedWidgetAdapter.ActivityFeedViewHolder) holder).getImageView1());
    }

    /**
     * When speak-outs are not configured, the callback runs at once on the calling thread with 0
     * and no error. finishUpdate treats that 0 as no new speak-outs.
     */
    protected void fetchSpeakOuts(final QMCallback callback) {
        QMSpeakoutsComponent speakoutsComponent = qmQuickEvent.getQuickEventComponent().getSpeakoutsComponent();

        if (speakoutsComponent.isConfigured()) {
            speakoutsComponent.refresh(callback, false);
        }
        else {
            callback.done(0, null);
        }
    }

    private void fetchSocialData() {
        QMSocialComponent socialComponent = qmQuickEvent.getQuickEventComponent().getSocialComponent();

        // Social status is requested only when the social component is configured and the user is
        // logged in. The map is keyed by the names of configured gallery, speak-out and event
        // components, all with null values.
        if (socialComponent.isConfigured() && qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
            Map<String, String[]> componentObjects = new HashMap<>();
            if (qmQuickEvent.getQuickEventComponent().getGalleryComponent().isConfigured()) {
                componentObjects.put(QMGalleryComponent.getComponentName(), null);
            }
            if (qmQuickEvent.getQuickEventComponent().getSpeakoutsComponent().isConfigured()) {
                componentObjects.put(QMSpeakoutsComponent.getComponentName(), null);
            }
            if (qmQuickEvent.getQuickEventComponent().getEventsComponent().isConfigured()) {
                componentObjects.put(QMEventsComponent.getComponentName(), null);
            }

            // Nothing is posted when none of the three components is configured.
            if (!componentObjects.isEmpty()) {
                QMEventBus.getInstance().post(new QMSocialStatusFeedInitEvent(componentObjects));
            }
        }
    }

    private void setupBroadcastReceiver() {
        // Binds the listener to the app id and the currently selected locale, and update events
        // for any other context are ignored.
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
        
        mActivityFeedDataUpdateEventListener = new ActivityFeedDataUpdateEventListener(dbContext);
        mActivityFeedDataUpdateEventListener.registerToListenForEvents();
    }

    private void tearDownBroadcastReceiver() {
        if (mActivityFeedDataUpdateEventListener != null) {
            mActivityFeedDataUpdateEventListener.unregisterToListenForEvents();
        }
    }

    /**
     * The bus may deliver on a non-UI thread, so the reload is posted to the UI thread. Logout
     * below does the same reset and reload.
     */
    @Subscribe
    public void onTwitterLoginEvent(TwitterOnLoginEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetListPositions();
                refreshActivityFeed();
            }
        });
    }

    @Subscribe
    public void onTwitterLogoutEvent(TwitterOnLogoutEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetListPositions();
                refreshActivityFeed();
            }
        });
    }

    private void cleanupFeedItems() {
        // Releases the aggregator's sources. It is called from onDestroy and before the filter
        // replaces the aggregator.
        mDataSourceAggregator.cleanupDataSources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(mBlurredBitmap != null) {
            mBlurredBitmap.recycle();
            mBlurredBackgroundImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanupFeedItems();
    }

    @Override
    public void onStop() {
        super.onStop();
        tearDownBroadcastReceiver();
    }

    @Override
    protected void registerBusStops() {
        super.registerBusStops();

        // Registers the fragment's @Subscribe methods for Twitter, speak-out report, hashtag and
        // drawer events.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }
    
    /**
     * Creates the preference manager on first use and returns the same instance afterwards.
     */
    private QMSharedPreferenceManager getSPManager() {
        if (mSPManager == null) {
            this.mSPManager = new QMSPManagerImpl(this.mContext);
        } 
        
        return this.mSPManager;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    /**
     * Each handler first passes the event to the base receiver. Progress events update the
     * progress bar, and the complete, failed, cancelled and not-found events all end in
     * finishUpdate, which ignores events for other database contexts.
     */
    private class ActivityFeedDataUpdateEventListener extends DataUpdateEventBusReceiverBase {
        
        public ActivityFeedDataUpdateEventListener(QMDBContext dbContext) {
            super(dbContext);
        }

        @Override
        @Subscribe
        public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
            super.onDataUpdateProgressEvent(event);

            // Progress from another app or locale context is ignored.
            if (getDBContext().equals(event.qmContext)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        int progress = event.progress;
                        setProgressBarStatus(progress);
                    }
                });
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);

            if (getDBContext().equals(event.qmContext)) {
                // Only a full update shows a non-cancelable dialog, replacing any earlier one
                // tagged "progress". It swaps in the new database on the UI thread and dismisses
                // the dialog before finishing. Other update types finish directly.
                if (DataUpdateCheckUpdateType.full.equals(event.updateType)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance(localer.getString(L.LABEL_APPLYING_UPDATES));
                            progressDialog.setCancelable(false);
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                            Fragment prev = getChildFragmentManager().findFragmentByTag("progress");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
                            progressDialog.show(ft, "progress");
                            String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
                            // The context is rebuilt from the locale selected when the event
                            // arrives.
                            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
                            QMDatabaseManager dbManager = getDatabaseManager();
                            dbManager.swapDatabaseIfTimestampAvailable(dbContext);
                            progressDialog.dismiss();
                            finishUpdate(event);
                        }
                    });
                } else {
                    finishUpdate(event);
                }
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
                finishUpdate(event);
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            finishUpdate(event);
        }

        @Override
        @Subscribe
        public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
            super.onDataUpdateNotFoundEvent(event);
            finishUpdate(event);
        }

        /**
         * Refreshes speak-outs, then on the UI thread reloads the feed only when the update
         * completed or the speak-out callback returned a positive Integer. A failed update whose
         * speak-out refresh returns 3 still reloads; one that returns 0 only fetches social data
         * and resets the swipe state.
         */
        protected void finishUpdate(final DataUpdateEvent event) {
            if (getDBContext().equals(event.qmContext)) {
                fetchSpeakOuts(new QMCallback() {
                    @Override
                    public void done(final Object o, Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ((event instanceof OnDataUpdateCompleteEvent) || ((o instanceof Integer) && (((Integer) o).intValue() > 0))) {
                                    setListPositions();
                                    refreshActivityFeed();
                                }
                                fetchSocialData();

                                onActivitySwipeReset();
                            }
                        });
                    }
                });
            }
        }

    }
    
    @Override
    protected int getListViewFirstVisiblePosition() {
        // The base list position helpers are implemented through the layout manager and recycler
        // view.
        return mLayoutManager.findFirstVisibleItemPosition();
    }
    
    @Override
    protected FeedWidgetAdapter getListViewAdapter() {
        return mAdapter;
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int yOffset) {
        mLayoutManager.scrollToPositionWithOffset(position, yOffset);
    }
    
    @Override
    protected void smoothScrollToPosition(int position) {
        // The position argument is ignored; the list always scrolls to the top.
        mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
    }
    
    @Override
    protected void setListViewAdapter(FeedWidgetAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }
    
    /**
     * A newly inserted speak-out report saves the list positions and reloads the whole feed on the
     * UI thread.
     */
    @Subscribe
    public void onSpeakOutReportInserted(final QMSpeakOutReportInsertedEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setListPositions();
                refreshActivityFeed();
            }
        });
    }
    
    @Subscribe
    public void onHashtagClicked(QMHashtagClickEvent event) {
        // Only a visible feed reacts. The hashtag becomes both the title and the filter key of the
        // fragment that replaces the activity content.
        if (isVisible()) {
            ActivityFeedFilterListFragment fragment = new ActivityFeedFilterListFragment();
            Bundle bundle = qmComponent.prepareBundle(getActivity());
            bundle.putString("activity_title", event.mTag);
            bundle.putString("clickedHashtag", event.mTag);
            fragment.setArguments(bundle);
            ActivityUtility.setActivityFragmentContent(getActivity(), fragment);
        }
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        QMComponent speakoutsComponent = qmQuickEvent.getQuickEventComponent().getSpeakoutsComponent();
        QMGalleryComponent galleryComponent = qmQuickEvent.getQuickEventComponent().getGalleryComponent();

        // The post item is shown for speak-outs when that component is in this feed's key list and
        // configured.
        boolean hasSpeakouts = ((QMActivityFeedComponent)qmComponent).getActivityFeedComponentsKeyList().contains(QMSpeakoutsComponent.getComponentKey())
            && speakoutsComponent != null && speakoutsComponent.isConfigured();
        
        boolean hasGallery;
        // Gallery posting is checked only when speak-outs are unavailable. It also needs user
        // uploads enabled and the user gallery included in the feed.
        if (!hasSpeakouts) {

            GalleryDAO galleryDAO = galleryComponent.getGalleryDAO();
            ActivityFeedDAO feedDAO = ((QMActivityFeedComponent)qmComponent).getActivityFeedDAO();
            hasGallery = ((QMActivityFeedComponent)qmComponent).getActivityFeedComponentsKeyList().contains(QMGalleryComponent.getComponentKey())
                    && galleryComponent != null && galleryComponent.isConfigured() && galleryDAO.isUserUploadEnabled() && feedDAO.isUserGalleryInFeed();
        } else {
            hasGallery = false;
        }

        menu.findItem(R.id.post).setVisible(hasSpeakouts || hasGallery);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_activityfeed, menu);
        updateOptionsMenuTitle(menu);
    }    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item handling is passed to the activity-feed component with the fragment's context.
        return ((QMActivityFeedComponent)qmComponent).getOnOptionsItemSelected(mContext, item, null);
    }

    @Override
    public void onBeforeReplaced() {
        super.onBeforeReplaced();
        // The filter custom view is hidden before another fragment replaces this one, and
        // onBackRestore brings it back through onActivitySwipeReset.
        showActionBarCustomView(false);
    }

    @Override
    public void onBackRestore() {
        super.onBackRestore();
        onActivitySwipeReset();
    }
    
    @Subscribe
    public void onMainDrawerStatusEvent(MainDrawerStatusEvent event) {
        // A closed drawer restores the title and filter, while an open one hides the filter.
        if(event.isDrawerClosed){
            onActivitySwipeReset();
        } else {
            showActionBarCustomView(false);
        }
    }
    
    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }

    @Override
    protected String getAnalyticsKey() {
        return "Listing"; 
    }
}
