/*
 * Shows a list whose data, adapter, placeholder, titles, menus and item-click targets all come
 * from a QMStandardListProvider, set through setQMStandardListProvider or else fetched from the
 * component in initData. getLoaderHelper, getLoaderContents and createListAdapter pass the
 * provider's helper, data and adapter to the inherited loader flow. onLoaderFinish then binds the
 * helper's adapter, the click listener and the search bindings. The loaded data is kept in mData
 * and passed back to every provider callback, and it is closed on destroy when it is a Cursor.
 * Search text from the SearchMenuHelper filters the bound adapter, and a row-count observer
 * switches between the list and a no-results placeholder.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchMenuHelper;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The Standard List Fragment is set up to show sections of an event, for example speaker list
 * or info list.
 * Its content and behaviour are supplied by a {@link QMStandardListProvider}.
 */
public class QMStandardListFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMStickyListLoaderFragment<Adapter, AdapterData> implements SearchMenuHelper.Callback{
    
    /**
     * Must be non-null once initData has run; most methods below dereference it without a check.
     */
    protected QMStandardListProvider<Adapter,AdapterData> mQMStandardListProvider;
    /**
     * The bound adapter, cast for filtering; it stays null until setSearchBindings runs, and
     * onSearchUpdate does nothing while it is null.
     */
    protected QMCursorBaseAdapter2 mCurrentAdapter;
    /**
     * The last data returned by the provider, shared by the click, context-menu and options-menu
     * callbacks.
     */
    protected AdapterData mData;
    /**
     * Its state is written in onSaveInstanceState and read back in onCreate, so an open search
     * survives recreation.
     */
    protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();
    
    public QMStandardListFragment(){
        super();
    }

    /**
     * Must be called before initData to take effect there; otherwise initData asks the component
     * for a provider.
     */
    public void setQMStandardListProvider(QMStandardListProvider<Adapter,AdapterData> provider) {
        mQMStandardListProvider = provider;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchHelper.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        mSearchHelper.saveState(bundle);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Override this method for setting up component specifc information
     */
    protected void initData(Bundle savedInstanceState) {
        // A provider set explicitly takes precedence; the component is asked only when none was
        // set.
        if(mQMStandardListProvider == null) {
            mQMStandardListProvider = getStandardListProvider();
        }
        if(mQMStandardListProvider == null) {
            throw new IllegalArgumentException(QMStandardListProvider.class.getSimpleName() + " must be provided by the " + QMComponentBase.class.getSimpleName());
        }
        // The provider is resolved before the superclass setup runs, because the overrides below
        // read it without a null check.
        super.initData(savedInstanceState);
        
    }

    protected QMStandardListProvider<Adapter, AdapterData> getStandardListProvider() {
        QMStandardListProvider delegate = null;
        try{
            // Any exception from the component is logged and swallowed, so the method returns null
            // and initData throws.
            delegate = qmComponent.getListFragmentInterface();
        } catch (Exception e){
            QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
        }
        return delegate;
    };

    /**
     * Asks the provider whether it supplies an options menu
     */
    protected boolean providesOptionsMenu(){
        // Falls back to the superclass answer while no provider is set yet.
        return mQMStandardListProvider != null ? mQMStandardListProvider.providesOptionsMenu() : super.providesOptionsMenu();
    };

    /**
     * Override this method for setting up any views
     */
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        if(mQMStandardListProvider.getRegisterForContextMenu()){
            // Registers the inner wrapped list, which is the view whose id onCreateContextMenu
            // checks.
            registerForContextMenu(mListView.getWrappedList());
        }
    };
    
    /**
     * Loads the list data from the provider and keeps it for later use
     */
    @Override
    public AdapterData getLoaderContents(){
        // Caches the result so later provider callbacks receive the same data that was loaded.
        mData = mQMStandardListProvider.getListData(mContext);
        return mData;
    }
    @Override
    protected void onLoaderFinish(AdapterData data){
        Adapter adapter = mLoaderHelper.getAdapter();
        // The placeholder resource, drawable, title and header message all come from the provider.
        setListAdapter(adapter, mQMStandardListProvider.getPlaceholderResourceId(), mQMStandardListProvider.getPlaceholderDrawable(mContext), mQMStandardListProvider.getListTitle(mContext), mQMStandardListProvider.getListHeaderMessage(mContext));
        mListView.setOnItemClickListener(getOnItemClickListener());
        // Runs after setListAdapter so the adapter passed here is the one being shown.
        setSearchBindings(adapter);

    }

    /**
     * Override this method to add search capabilities with your QMStandardListProvider
     * @param adapter
     */
    protected void setSearchBindings(Adapter adapter) {
        mListView.setOnScrollListener(getHideKeyboardOnScrollListener());

        // The provider's adapter must be a QMCursorBaseAdapter2, or this cast throws
        // ClassCastException.
        mCurrentAdapter = (QMCursorBaseAdapter2) adapter;
        mCurrentAdapter.setRowCountObserver(createRowCountObserverHandler(mQMStandardListProvider.getPlaceholderDrawable(mContext)));
    }
    
    /**
     * Sets the list adapter with whichever is used in createListAdapter()
     * @param listAdapter
     */
    protected void setListViewAdapter(Adapter listAdapter) {
        // Unlike the superclass version, this turns off sticky headers before binding.
        mListView.setAreHeadersSticky(false);
        mListView.setAdapter(listAdapter);
    }
    
    /**
     * Creates the list adapter to be bound to the List View
     * @param data
     */
    @Override
    protected Adapter createListAdapter(AdapterData data){
        return mQMStandardListProvider.getListAdapter(mContext, data);
    }

    @Override
    protected void styleViews() { }
    
    @Override
    protected ListAdapterLoaderHelper<Adapter, AdapterData> getLoaderHelper(){
        return mQMStandardListProvider.getLoaderHelper();
    }
    
    /**
     * OnItemClickListener
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener(){

        return new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fragment takes precedence: the provider is asked for an Intent only when it
                // returns no fragment, and nothing happens if both are null.
                Fragment fragment = mQMStandardListProvider.getOnListItemClickedFragment(mContext, position, id, mData);
                if(fragment != null){
                    // The returned fragment must already carry an arguments bundle, because the
                    // flag is written into it.
                    fragment.getArguments().putBoolean("fragmentIgnoreBackground", true);
                    ActivityUtility.setActivityFragmentContent(getActivity(), fragment, false);
                }
                else{
                    Intent intent = mQMStandardListProvider.getOnListItemClickedIntent(mContext, position, id, mData);
                    if(intent != null){
                        startActivity(intent);
                    }                   
                }
            }
        };
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The provider decides whether the click is consumed, but the list is refreshed on the UI
        // thread either way.
        boolean isSelected = mQMStandardListProvider.getOnContextItemSelected(mContext, item, mData);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        return isSelected;

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if(v.getId() == mListView.getWrappedList().getId()) {
            mQMStandardListProvider.getOnCreateContextMenu(mContext, menu, v, menuInfo, mData);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The provider fills the menu first, so the title update and the search helper both work
        // on the items it added.
        mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
        updateOptionsMenuTitle(menu);
        mSearchHelper.initMenu(menu, getLocaler(), this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Reopens the search view when the restored search state requires it.
        mSearchHelper.expandSearchViewIfNeeded();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {       
        // The provider's answer is returned directly, with no fallback to the superclass.
        return mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData);
    }
    
    /**
     * Returns true so that this fragment reports analytics while it is active.
     */
    @Override
    public boolean shouldReportFragmentIsActiveAnalytics(){
        return true;
    }
    
    @Override
    protected String getAnalyticsViewKey(){
        Bundle b = getArguments();
       // An "analytics_key_override" argument replaces the key: arguments holding "x" under that
       // key give "x", while no arguments or no such key give the superclass key.
       return b!=null && b.containsKey("analytics_key_override") ? b.getString("analytics_key_override") : super.getAnalyticsViewKey();
    }

    @Override
    public void onSearchUpdate(String searchValue) {
        // Ignored until an adapter is bound or while the fragment is not visible.
        if(mCurrentAdapter != null && isVisible() ){
            // Android's Filter runs asynchronously, so the row count observer reports the new
            // count later.
            mCurrentAdapter.getFilter().filter(searchValue);

            // Rebinds the filtered adapter when the list currently shows a different one.
            if(mListView.getAdapter() != mCurrentAdapter) {
                mListView.setAdapter(mCurrentAdapter);
            }
        }
    }

    @Override
    public void onDeleteUpdate(String query) {

    }

    @Override
    public void onSearchClose() {
        // Closing search reloads the full list through refresh.
        refresh();
    }

    @Override
    public void onSearchOpen() {

    }

    @Override
    public boolean canUpdateSearch() {
        return isVisible();
    }

    protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener(){
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard on every scroll state change, including the change back to
                // idle.
                TextUtility.hideKeyboardFromTextView(view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    public RowCountObserverHandler createRowCountObserverHandler(final Drawable drawableResource) {
        return new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int rowCount) {
                // With at least one row the list is shown and the empty view hidden; with zero
                // rows, for example a search that matches nothing, the no-results label is shown
                // with the provider's placeholder drawable.
                if(rowCount > 0) {
                    TextUtility.setViewVisibility(mEmptyDetailsView,View.GONE);
                    TextUtility.setViewVisibility(mListView,View.VISIBLE);
                }else{
                    setListHeaderMessage(0,drawableResource,localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only Cursor data is closed; other data types are left alone.
        if ((mData!=null) &&(mData instanceof Cursor)) {
            Cursor c = (Cursor) mData;
            c.close();
        }
    }
}
