/*
 * Fragment that shows a QMRecyclerViewStandardListProvider's data in a RecyclerView and delegates
 * loading, adapter creation, placeholders and menus to that provider. initData resolves the
 * provider, either set explicitly or taken from the component, before the loader base runs.
 * getLoaderContents fetches the data, and onLoaderFinish installs the loader helper's adapter with
 * the provider's placeholder and title. It then attaches a keyboard-hiding scroll listener and a
 * row-count observer that toggles the empty view. Between onStart and onStop it handles
 * context-menu, delete and menu-invalidation events from the bus.
 */
package com.dralatix.qmactivity.recyclerview;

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

public class QMRecyclerViewArrayListFragment <Adapter extends QMRecyclerViewArrayListAdapter, AdapterData, DataType extends QMObject> extends QMRecyclerViewLoaderFragment<Adapter, AdapterData> implements SearchMenuHelper.Callback{

	/**
	 * Search state survives recreation through onCreate and onSaveInstanceState.
	 */
	protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();
	/**
	 * Latest loaded data, passed to the provider's options-menu callbacks.
	 */
	protected AdapterData mData;

	/**
	 * Created in setupBaseListFragment. setListViewAdapter hands it each new adapter.
	 */
	private QMRowItemDecoration<QMRecyclerViewAdapter> mItemDecoration;

	/**
	 * Adapter that last received the row-count observer in setSearchBindings.
	 */
	protected QMRecyclerViewAdapter mCurrentAdapter;

	protected LinearLayoutManager mLayoutManager;

	//Instance of the contract this fragment uses to get and set necessary values driven from the provider
	protected QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> mQMStandardListProvider;

	@Override
	protected int getListViewFirstVisiblePosition() {
		// Returns 0 until setupBaseListFragment has created the layout manager.
		return mLayoutManager == null ? 0 : mLayoutManager.findFirstVisibleItemPosition();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Adapter getListViewAdapter() {
        // Unchecked cast of whatever adapter the RecyclerView currently holds.
        return (Adapter) mRecyclerView.getAdapter();
	}

	@Override
	protected void setListViewSelectionFromTop(int position, int y) {
		if (mLayoutManager != null) {
			mLayoutManager.scrollToPositionWithOffset(position, y);
		}
	}

	@Override
	protected void smoothScrollToPosition(int position) {
	}

	@Override
	protected void setListViewAdapter(Adapter adapter) {
		// The decoration is pointed at the new adapter before the RecyclerView receives it.
		if (mItemDecoration != null) {
			mItemDecoration.setAdapter(adapter);
		}
        mRecyclerView.setAdapter(adapter);
	}


	@Override
	protected int getFragmentLayout() {
		return R.layout.standard_recycler_view;
	}


	public void setQMStandardListProvider(QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> QMStandardListProvider) {
		this.mQMStandardListProvider = QMStandardListProvider;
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

	@Override
	protected void initData(Bundle savedInstanceState){

		// An explicitly set provider takes precedence; otherwise one is requested from the
		// component.
		if(mQMStandardListProvider == null){
            mQMStandardListProvider = getStandardListProvider();
		}

		if(mQMStandardListProvider == null){
			// Fails early because the loader and menu callbacks below dereference the provider
			// without null checks.
			throw new IllegalArgumentException(QMRecyclerViewStandardListProvider.class.getSimpleName() + " " +
					"must be provided by the " + QMComponentBase.class.getSimpleName());
		}

		super.initData(savedInstanceState);
	}

	protected QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> getStandardListProvider(){
        if (mQMStandardListProvider != null) {
            return mQMStandardListProvider;
        } else {
			//Get the protocol
			try {
				// Any exception from the component is logged and null is returned, which initData
				// turns into an IllegalArgumentException.
				return qmComponent.getRecyclerViewFragmentInterface();
			} catch (Exception e) {
				QL.with(qmQuickEvent.getQMContext(), this).e("Exception during onCreate()", e);
			}
        }
		return null;
	}

	@Override
	protected boolean providesOptionsMenu() {
		// Falls back to the superclass while no provider has been resolved.
		return mQMStandardListProvider != null ? mQMStandardListProvider.providesOptionsMenu() : super.providesOptionsMenu();
	}

	@Override
	protected void setupBaseListFragment(){
		super.setupBaseListFragment();

		// Runs after the base setup. Methods that use mLayoutManager or mItemDecoration check for
		// null in case they run before this.
		mLayoutManager = new QMRecyclerViewFragment.CustomLinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mItemDecoration = new QMRowItemDecoration<>(mContext);
		mRecyclerView.addItemDecoration(mItemDecoration);
	}

	@Override
	public AdapterData getLoaderContents() {

		// The provider builds the data, and the result is kept in mData for the menu callbacks.
		mData = mQMStandardListProvider.getListData(mContext);
        // While a search is active, the current query is applied again to the adapter's filter
        // after each load.
        if (mSearchHelper.isSearching()) {
            ((QMRecyclerViewArrayListAdapter) mAdapter).getFilter().filter(mSearchHelper.getQuery());
        }

		return mData;
	}

	@Override
	protected void onLoaderFinish(AdapterData data) {

		// Installs the adapter the loader helper holds rather than creating a new one here.
		Adapter adapter = mLoaderHelper.getAdapter();

		setListAdapter(adapter,
                mQMStandardListProvider.getPlaceholderResourceId(),
                mQMStandardListProvider.getPlaceholderDrawable(mContext),
                mQMStandardListProvider.getListTitle(mContext),
                mQMStandardListProvider.getListHeaderMessage(mContext));

		// Must follow setListAdapter so the observer is attached to the adapter just installed.
		setSearchBindings(adapter);
	}

	protected void setSearchBindings(Adapter adapter) {
        // Any change in scroll state hides the soft keyboard.
        mRecyclerView.setOnScrollListener(getHideKeyboardOnScrollListener());
        mCurrentAdapter = adapter;
        // The provider's placeholder drawable is captured for the no-results message shown when
        // the row count drops to zero.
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

		// The provider decides which loader helper manages the adapter and its data.
		return mQMStandardListProvider.getLoaderHelper();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The provider fills the menu from the latest data before the title is updated and the
		// search helper attaches, with this fragment as its callback.
		mQMStandardListProvider.getOnCreateOptionsMenu(menu, inflater, mData);
		updateOptionsMenuTitle(menu);
		mSearchHelper.initMenu(menu, getLocaler(), this);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Lets the search helper expand the search view once the menu is prepared.
		mSearchHelper.expandSearchViewIfNeeded();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item selection is delegated to the provider together with the current data.
		return mQMStandardListProvider.getOnOptionsItemSelected(mContext, item, mData);
	}

	@Override
	public void onSearchUpdate(String input) {

	}

	@Override
	public boolean canUpdateSearch() {
		return false;
	}

	@Override
	public void onDeleteUpdate(String input) {

	}


	@Override
	public void onSearchOpen() {

	}

	@Override
	public void onSearchClose() {

	}


	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

	@Override
	protected String getAnalyticsViewKey() {
		// An analytics_key_override argument replaces the default key; with no arguments, or
		// without that key, the superclass key is used.
		Bundle b = getArguments();
		if (b != null && b.containsKey("analytics_key_override")) {
			return b.getString("analytics_key_override");
		}
		return super.getAnalyticsViewKey();
	}


    protected RecyclerView.OnScrollListener getHideKeyboardOnScrollListener() {
		return new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Skips hiding the keyboard once the fragment is no longer added.
				if (isAdded()) {
					TextUtility.hideKeyboardFromTextView(recyclerView);
				}
			}
		};
	}

    public RowCountObserverHandler createRowCountObserverHandler(final Drawable drawableResource){
        return new RowCountObserverHandler(new RowCountObserver() {
            @Override
            public void onRowCountUpdated(int rowCount) {
                // A positive count hides the empty-details view and shows the list. Zero or less
                // shows the no-results label with the captured drawable and an empty second text.
                if(rowCount > 0){
                    TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
                    TextUtility.setViewVisibility(mRecyclerView, View.VISIBLE);
                }else{
                    setListHeaderMessage(0, drawableResource, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
                }
            }
        });
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Consumers are registered here and unregistered by event type in onStop, so bus events
		// are handled only while the fragment is started.
		RxBus.getInstance().register(QMCreateContextMenuEvent.class, getCreateContextMenuConsumer());
		RxBus.getInstance().register(QMDeleteItemEvent.class, getDeleteItemConsumer());
		RxBus.getInstance().register(QMInvalidateOptionsMenuEvent.class, getInvalidateOptionsMenuConsumer());
	}

	@Override
	public void onStop() {
		super.onStop();
		RxBus.getInstance().unregister(QMCreateContextMenuEvent.class);
		RxBus.getInstance().unregister(QMDeleteItemEvent.class);
		RxBus.getInstance().unregister(QMInvalidateOptionsMenuEvent.class);
	}

	Consumer<QMCreateContextMenuEvent> getCreateContextMenuConsumer() {
		return new Consumer<QMCreateContextMenuEvent>() {
			@Override
			public void accept(@NonNull QMCreateContextMenuEvent event) throws Exception {
				// Only standard row widgets get an overflow menu; events for other widgets are
				// ignored.
				if (event.widget instanceof QMStandardRowWidget) {
					QMStandardRowWidget rowWidget = (QMStandardRowWidget) event.widget;

					View rightActionView = rowWidget.getRightActionView();
					final PopupMenu popup = new PopupMenu(((QMRecyclerViewArrayListAdapter) mAdapter).getContext(), rightActionView);
					// The provider fills the popup for this object id. An empty menu hides the
					// action view instead of showing an overflow button.
					getStandardListProvider().getOnCreateContextMenu(((QMRecyclerViewArrayListAdapter) mAdapter).getContext(), popup.getMenu(), event.objectId);
					if (popup.getMenu().size() > 0) {
						rightActionView.setVisibility(View.VISIBLE);
						// Clicking the action view opens this prebuilt popup, with its handler
						// bound to the same object id.
						rightActionView.setOnClickListener(((QMRecyclerViewArrayListAdapter) mAdapter).getItemOverflowClickListener(QMRecyclerViewArrayListFragment.this, popup, event.objectId));
					} else{
						rightActionView.setVisibility(View.GONE);
					}
				}
			}
		};
	}

	Consumer<QMDeleteItemEvent> getDeleteItemConsumer() {
		return new Consumer<QMDeleteItemEvent>() {
			@Override
			public void accept(@NonNull QMDeleteItemEvent qmDeleteItemEvent) throws Exception {
				// Forwards row deletion to the search helper.
				mSearchHelper.onDeleteItem();
			}
		};
	}

	Consumer<QMInvalidateOptionsMenuEvent> getInvalidateOptionsMenuConsumer() {
		return new Consumer<QMInvalidateOptionsMenuEvent>() {
			@Override
			public void accept(@NonNull QMInvalidateOptionsMenuEvent qmInvalidateOptionsMenuEvent) throws Exception {
				// Requests a rebuild of the options menu.
				invalidateOptionsMenu();
			}
		};
	}

}
