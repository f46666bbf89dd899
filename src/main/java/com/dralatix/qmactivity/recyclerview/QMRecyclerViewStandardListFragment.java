/*
 * A list screen whose data, adapter, loader helper, menus and analytics identifiers all come from
 * a provider object, which is either set through the setter or fetched from the component in
 * initData. getLoaderContents asks the provider for fresh data and keeps it in mData.
 * onLoaderFinish installs the loader helper's adapter and binds the search and row-count handling
 * to it. A search menu helper keeps the query across recreation and calls back into this fragment
 * to filter the current adapter. Between onStart and onStop the fragment also handles
 * context-menu, delete and menu-invalidation events from the shared event bus.
 */
package com.dralatix.qmactivity.recyclerview;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchMenuHelper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMStandardRowWidget;
import com.dralatix.qmactivity.events.QMCreateContextMenuEvent;
import com.dralatix.qmactivity.events.QMDeleteItemEvent;
import com.dralatix.qmactivity.events.QMInvalidateOptionsMenuEvent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class QMRecyclerViewStandardListFragment<Adapter extends QMRecyclerViewCursorAdapter, AdapterData, DataType extends QMObject> extends QMRecyclerViewLoaderFragment<Adapter, AdapterData> implements SearchMenuHelper.Callback{

    /**
     * The adapter last bound by setSearchBindings. Search and delete updates filter this adapter
     * and reattach it if the RecyclerView is showing a different one.
     */
    protected QMRecyclerViewCursorAdapter mCurrentAdapter;
    
    /**
     * Must be non-null once initData returns, because most overrides below call it without a null
     * check.
     */
    protected QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> mQMStandardListProvider;

    /**
     * Created in setupBaseListFragment. setListViewAdapter passes an adapter to it only if it
     * already exists.
     */
    private QMRowItemDecoration<QMRecyclerViewCursorAdapter> mItemDecoration;

    protected LinearLayoutManager mLayoutManager;

    /**
     * Created with the fragment so that onCreate can restore saved search state into it before
     * anything else touches it.
     */
    protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();

    /**
     * The result of the most recent getListData call. It is handed to the provider's menu
     * callbacks and closed in onDestroy when it is a Cursor.
     */
    protected AdapterData mData;

    @Override
    protected int getListViewFirstVisiblePosition() {
        // Returns 0 until setupBaseListFragment has created the layout manager.
        return mLayoutManager == null ? 0 : mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    protected Adapter getListViewAdapter() {
        // Unchecked cast: whatever adapter is attached to the view is treated as type Adapter.
        return (Adapter) mRecyclerView.getAdapter();
    }

    @Override
    protected void setListViewSelectionFromTop(int position, int offset) {
        // Does nothing until the layout manager exists.
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    protected void smoothScrollToPosition(int position) {

    }

    @Override
    protected void setListViewAdapter(Adapter adapter) {
        // The decoration reads header and visibility flags from the adapter, so it is given the
        // new adapter before the view starts using it.
        if (mItemDecoration != null) {
            mItemDecoration.setAdapter(adapter);
        }
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view;
    }

    public void setQMStandardListProvider(QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> mProvider) {
        mQMStandardListProvider = mProvider;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Restores the saved query state so a search that was active survives recreation of the
        // fragment.
        mSearchHelper.restoreState(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Search state is written into the bundle before the superclass saves its own state.
        mSearchHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A provider injected through the setter takes precedence over the component lookup.
        if (mQMStandardListProvider == null){
            mQMStandardListProvider = getStandardListProvider();
        }

        // Fails fast, because the loader, menu and analytics methods below use the provider
        // without null checks.
        if (mQMStandardListProvider == null) {
            throw new IllegalArgumentException(QMRecyclerViewStandardListProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        super.initData(savedInstanceState);
    }

    /**
     * Returns the injected provider if one is set. Otherwise it asks the component. Any exception
     * from that lookup is logged and null is returned, which makes initData throw
     * IllegalArgumentException.
     */
    protected QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> getStandardListProvider() {
        QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> provider = null;
        if (mQMStandardListProvider != null) {
            provider = mQMStandardListProvider;
        } else {
            try {
                provider = qmComponent.getRecyclerViewFragmentInterface();
            } catch (Exception e) {
                QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
            }
        }
        return provider;
    }

    @Override
    protected boolean providesOptionsMenu() {
        // Falls back to the superclass answer while no provider is set yet.
        return mQMStandardListProvider != null ? mQMStandardListProvider.providesOptionsMenu() : super.providesOptionsMenu();
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        // The layout manager and item decoration are created here. The scroll-position methods
        // above are no-ops until this has run.
        mLayoutManager = new CustomLinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mItemDecoration = new QMRowItemDecoration<>(mContext);
        mRecyclerView.addItemDecoration(mItemDecoration);
    }

    @Override
    public AdapterData getLoaderContents() {
        // Fresh data is fetched on every load and stored so the menu callbacks and onDestroy can
        // use it.
        mData = mQMStandardListProvider.getListData(mContext);

        // While a search is active, the current query is applied again to mAdapter's filter so the
        // reloaded list stays filtered.
        if (mSearchHelper.isSearching()) {
            mAdapter.getFilter().filter(mSearchHelper.getQuery());
        }

        return mData;
    }

    @Override
    protected void onLoaderFinish(AdapterData data) {
        // The adapter comes from the loader helper, and the placeholder, title and header message
        // shown with it come from the provider.
        Adapter adapter = mLoaderHelper.getAdapter();

        setListAdapter(adapter, mQMStandardListProvider.getPlaceholderResourceId(), mQMStandardListProvider.getPlaceholderDrawable(mContext), mQMStandardListProvider.getListTitle(mContext), mQMStandardListProvider.getListHeaderMessage(mContext));
        setSearchBindings(adapter);
    }

    protected void setSearchBindings(Adapter adapter) {
        // setOnScrollListener replaces any earlier scroll listener, so only the keyboard-hiding
        // listener is active after each load.
        mRecyclerView.setOnScrollListener(getHideKeyboardOnScrollListener());

        mCurrentAdapter = adapter;
        // The row-count observer switches between the list and the no-results placeholder, using
        // the same placeholder drawable as setListAdapter.
        mCurrentAdapter.setRowCountObserver(createRowCountObserverHandler(mQMStandardListProvider.getPlaceholderDrawable(mContext)));
    }

    @Override
    protected Adapter createRecyclerViewAdapter(AdapterData data) {
        return mQMStandardListProvider.getRecyclerViewAdapter(mContext, data);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected QMRecyclerViewLoaderHelper<Adapter, AdapterData> getLoaderHelper() {
        return mQMStandardListProvider.getLoaderHelper();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The provider builds the menu from the latest data. After that, the title is updated and
        // the search helper attaches its search item, with this fragment as the callback.
        mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
        updateOptionsMenuTitle(menu);

        mSearchHelper.initMenu(menu, getLocaler(), this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        mSearchHelper.expandSearchViewIfNeeded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The provider's result is returned directly; there is no fallback to the superclass for
        // items the provider does not handle.
        return mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData);
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        Bundle b = getArguments();
        // When the arguments contain the key, its value is returned even if that value is null.
        if (b != null && b.containsKey("analytics_key_override")){
            return b.getString("analytics_key_override");
        } else {
            return super.getAnalyticsViewKey();
        }
    }

    @Override
    protected String getAnalyticsKey() {
        return "Listing";
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return mQMStandardListProvider.shouldSendV2Data();
    }

    @Override
    protected String getComponentObjectId() {
        return mQMStandardListProvider.getComponentObjectId();
    }

    @Override
    public void onSearchUpdate(String query) {
        // Updates are ignored while the fragment is hidden or before any load has finished binding
        // an adapter.
        if (mCurrentAdapter != null && isVisible()) {
            mCurrentAdapter.getFilter().filter(query);
            
            // Reattaches the filtered adapter if another adapter is currently set on the view.
            if (mRecyclerView.getAdapter() != mCurrentAdapter) {
                mRecyclerView.setAdapter(mCurrentAdapter);
            }
        }
    }

    @Override
    public void onDeleteUpdate(String objectId) {
        if (mCurrentAdapter != null && isVisible()) {
            // The cast assumes the adapter's filter is a QMRecyclerViewCursorFilter. The object id
            // is passed as the filter constraint, with the delete animation switched on.
            QMRecyclerViewCursorFilter filter = ((QMRecyclerViewCursorFilter)mCurrentAdapter.getFilter());
            filter.setDeleteAnimation(true);
            filter.filter(objectId);
            
            if (mRecyclerView.getAdapter() != mCurrentAdapter) {
                mRecyclerView.setAdapter(mCurrentAdapter);
            }
        }
    }
    
    @Override
    public void onSearchClose() {
        // Closing the search reloads the whole list through refresh instead of clearing the
        // filter.
        refresh();
    }

    @Override
    public void onSearchOpen() {
    }

    @Override
    public boolean canUpdateSearch() {
        return isVisible();
    }

    protected RecyclerView.OnScrollListener getHideKeyboardOnScrollListener() {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Skips hiding the keyboard once the fragment is no longer added to an activity.
                if (isAdded()) {
                    TextUtility.hideKeyboardFromTextView(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

        };
    }

    public RowCountObserverHandler createRowCountObserverHandler(final Drawable drawableResource){
        return new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int rowCount) {
                // For example, rowCount 3 hides the empty view and shows the list. rowCount 0
                // shows the no-results label with the placeholder drawable and an empty second
                // text.
                if (rowCount > 0){
                    TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
                    TextUtility.setViewVisibility(mRecyclerView, View.VISIBLE);
                } else {
                    setListHeaderMessage(0, drawableResource, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Only Cursor data is closed here; other data types are left as they are.
        if (mData instanceof Cursor){
            ((Cursor)mData).close();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Consumers are registered on each start and unregistered by event type in onStop, so bus
        // events are handled only while the fragment is started.
        RxBus.getInstance().register(QMCreateContextMenuEvent.class, getCreateContextMenuConsumer());
        RxBus.getInstance().register(QMDeleteItemEvent.class, getDeleteItemConsumer());
        RxBus.getInstance().register(QMInvalidateOptionsMenuEvent.class, getInvalidateOptionsMenuConsumer());
    }

    @Override
    public void onStop(){
        super.onStop();
        RxBus.getInstance().unregister(QMCreateContextMenuEvent.class);
        RxBus.getInstance().unregister(QMDeleteItemEvent.class);
        RxBus.getInstance().unregister(QMInvalidateOptionsMenuEvent.class);
    }

    Consumer<QMCreateContextMenuEvent> getCreateContextMenuConsumer(){
        return new Consumer<QMCreateContextMenuEvent>() {
            @Override
            public void accept(@NonNull QMCreateContextMenuEvent qmCreateContextMenuEvent) throws Exception {
                // Only QMStandardRowWidget rows get an overflow menu. The popup is anchored to the
                // row's right action view, and the provider fills it for the row's object id.
                if (qmCreateContextMenuEvent.widget instanceof QMStandardRowWidget){
                    QMStandardRowWidget widget = (QMStandardRowWidget) qmCreateContextMenuEvent.widget;
                    View overflow = widget.getRightActionView();
                    PopupMenu popupMenu = new PopupMenu(((QMRecyclerViewCursorAdapter)mAdapter).getContext(), overflow);
                    getStandardListProvider().getOnCreateContextMenu(((QMRecyclerViewCursorAdapter)mAdapter).getContext(), popupMenu.getMenu(), qmCreateContextMenuEvent.objectId);

                    // For example, if the provider adds two items, the overflow is shown and opens
                    // this popup. If it adds none, the overflow is hidden.
                    if (popupMenu.getMenu().size() > 0) {
                        overflow.setVisibility(View.VISIBLE);
                        overflow.setOnClickListener(((QMRecyclerViewCursorAdapter)mAdapter).getItemOverflowClickListener(QMRecyclerViewStandardListFragment.this, popupMenu, qmCreateContextMenuEvent.objectId));
                    } else {
                        overflow.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    Consumer<QMDeleteItemEvent> getDeleteItemConsumer(){
        return new Consumer<QMDeleteItemEvent>() {
            @Override
            public void accept(@NonNull QMDeleteItemEvent qmDeleteItemEvent) throws Exception {
                mSearchHelper.onDeleteItem();
            }
        };
    }

    Consumer<QMInvalidateOptionsMenuEvent> getInvalidateOptionsMenuConsumer(){
        return new Consumer<QMInvalidateOptionsMenuEvent>() {
            @Override
            public void accept(@NonNull QMInvalidateOptionsMenuEvent qmInvalidateOptionsMenuEvent) throws Exception {
                // Lets any sender on the bus ask this fragment to rebuild its options menu.
                invalidateOptionsMenu();
            }
        };
    }
}
