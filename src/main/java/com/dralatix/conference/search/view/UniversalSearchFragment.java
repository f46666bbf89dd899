/*
 * Runs one search across every searchable component and shows the results as collapsible sections.
 * Each SearchDaoHelper's index in mSearchDaoHelpers serves as its loader id and its adapter
 * section, so that list must be filled before the adapter is built and before any loader starts.
 * Typing a query restarts one cursor loader per helper. Each cursor that finishes is handed to the
 * adapter under its loader id, and then either the list or the empty text is shown. The query and
 * each section's collapsed state are written to the instance state and read back from it.
 */
package com.dralatix.conference.search.view;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralatix.conference.search.SearchComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.view.search.SearchMenuHelper;
import com.dralatix.qmactivity.QMBaseListFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.Iterator;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UniversalSearchFragment extends QMBaseListFragment<ExpandableStickyListHeadersListView, UniversalSearchExpandableWidgetListAdapter> {

	public UniversalSearchFragment() {

	}

	/**
	 * A null args is replaced by an empty Bundle, so the fragment always gets a non-null arguments
	 * bundle.
	 */
	public static UniversalSearchFragment newInstance(Bundle args) {
		if (args == null) {
			args = new Bundle();
		}
		UniversalSearchFragment frag = new UniversalSearchFragment();
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public boolean shouldReportFragmentIsActiveAnalytics () {
		return true;
	}
	
	/**
	 * Holds the search query and searching flag that the loaders and onLoadFinished read; it is
	 * saved and restored with the instance state.
	 */
	protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mSearchHelper.saveState(outState);

		// Section state can only be saved once initUI has created the adapter.
		if (mAdapter != null) {
			mAdapter.saveSections(outState);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The saved query is restored before super.onCreate runs.
		if (savedInstanceState != null) {
			mSearchHelper.restoreState(savedInstanceState);
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Created once in initUI and reused on every restartLoader call.
	 */
	protected LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks;
	private LoaderManager.LoaderCallbacks<Cursor> getLoaderCallback() {
		return new LoaderManager.LoaderCallbacks<Cursor>() {

			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {

				// The loader id is an index into mSearchDaoHelpers, so id 2 builds its query from
				// the third helper, using the current search text.
				ActiveRecordCursorLoader loader = new ActiveRecordCursorLoader(mContext, qmContext, mSearchDaoHelpers.get(id).getCustomLoader(mSearchHelper.getQuery()), getLoaderProgressHandler());
				return loader;
			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
				// A null cursor is ignored, and the current visibility stays as it was.
				if (cursor != null) {
					mAdapter.setCursor(loader.getId(), cursor);

					// Results are shown only while a search is active; if rows remain after the
					// search closes, the empty text is shown instead.
					if (mAdapter.getCount() > 0 && mSearchHelper.isSearching()) {
						showListView();
					} else {
						showEmptyTextView();
					}
				}
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {
				// Destroys the loader at every helper index; the cursor cleared on each pass is
				// the one for the reset loader's id.
				for (int i = 0; i < mSearchDaoHelpers.size(); i++) {
					getLoaderManager().destroyLoader(i);
					mAdapter.setCursor(loader.getId(), null);
				}
			}

		};
	}
	
	@Override
	public void onDestroy() {
		// Each helper index has one loader and one adapter cursor, and both are released before
		// the base class is destroyed.
		for (int i = 0; i < mSearchDaoHelpers.size(); i++) {
			getLoaderManager().destroyLoader(i);
			mAdapter.setCursor(i, null);
		}
		super.onDestroy();
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_search, menu);
		mSearchHelper.initMenu(menu, getLocaler(), getSearchUpdateHandler(), false);

		// Opened non-iconified, and expanded again in onPrepareOptionsMenu, so the input field
		// shows at once.
		mSearchHelper.setIconified(false);
		mSearchHelper.setSearchableInfo(getActivity());
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		mSearchHelper.expandSearchView();
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_expandable;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		getQMQuickEvent().getQuickEventComponent().inject(this);
		initializeSearchHelpers();
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);

		// The adapter takes the same helper list, so its section order matches the loader ids.
		mAdapter = new UniversalSearchExpandableWidgetListAdapter(mContext, qmQuickEvent, styleSheet, mSearchDaoHelpers);;
		setListViewAdapter(mAdapter);
		// The empty view's message is the localized no-results label.
		setListHeaderMessage(0, null, localer.getString(L.LABEL_SEARCH_NO_RESULTS), "");
		mEmptyDetailsView.setVisibility(View.INVISIBLE);
		ExpandableStickyListHeadersListView listView = mListView;

		// Reapplies saved section states; on first creation savedInstanceState is null.
		mAdapter.restoreSections(savedInstanceState);

		listView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
		
		// The callbacks are only created when none exist yet, so initUI never replaces them.
		if(mLoaderCallbacks == null) {
			mLoaderCallbacks = getLoaderCallback();
		}


	}
	
	protected StickyListHeadersListView.OnHeaderClickListener getOnHeaderClickListener(final UniversalSearchExpandableWidgetListAdapter adapter) {
		return new StickyListHeadersListView.OnHeaderClickListener() {

			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

				// The header id is used as the section index, and the result picks the arrow
				// angle: true gives 270 degrees, false gives 90.
				boolean hasCollapsed = adapter.toggleSection((int)headerId);
				
				//Handle arrow rotation
				LinearLayout container = (LinearLayout)header;
				// This assumes the header is a LinearLayout whose first child contains the
				// sectionArrow view.
				ImageView arrow = (ImageView)container.getChildAt(0).findViewById(R.id.sectionArrow);
				float rot = hasCollapsed ? 270f : 90f;
				
				arrow.setRotation(rot);
			}
		};
	}

	@Override
	protected int getListViewFirstVisiblePosition() {
		return mListView.getFirstVisiblePosition();
	}

	@Override
	protected UniversalSearchExpandableWidgetListAdapter getListViewAdapter() {
		return mAdapter;
	}

	@Override
	protected void bindListViewContents() {
	}

	@Override
	protected void setListViewSelectionFromTop(int position, int top, final boolean smoothScroll) {
		// Without smooth scrolling the list jumps straight to the position; otherwise it animates
		// there.
		if (!smoothScroll) {
			mListView.setSelectionFromTop(position, top);
		} else {
			mListView.smoothScrollToPositionFromTop(position, top);
		}
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		// No item click listener is supplied.
		return null;
	}

	@Override
	protected void setListViewAdapter(UniversalSearchExpandableWidgetListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	protected ArrayList<SearchDaoHelper> mSearchDaoHelpers;
	protected Handler mLoaderProgressHandler;

	/**
	 * Built lazily, so every loader shares the same handler.
	 */
	protected Handler getLoaderProgressHandler() {
		if(mLoaderProgressHandler != null) {
			return mLoaderProgressHandler;
		} else {
			mLoaderProgressHandler = new MessageHandler();
			return mLoaderProgressHandler;
		}
	}
	
	/**
	 * Being static, the handler holds no reference to the fragment. Loading and complete status
	 * messages are dropped, and any other code goes to Handler's default handling.
	 */
	static final class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ActiveRecordObjectLoader.LOADER_STATUS_LOADING:
			case ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE:
				break;// Currently we are just eating these messages
			default:
				super.handleMessage(msg);
			}
		}
	}

	@Override
	protected void styleViews() {
	}

	protected void initializeSearchHelpers() {
		// Rebuilt on every call. Only components that are SearchComponents with search available
		// are kept, in iteration order, and that order fixes the loader ids and sections.
		mSearchDaoHelpers = new ArrayList<SearchDaoHelper>();
		Iterable<QMComponent> qmComponents = getQMQuickEvent().getQMComponents();
		Iterator<QMComponent> iter = qmComponents.iterator();
		while (iter.hasNext()) {
			QMComponent mComponent = iter.next();
			if(mComponent instanceof SearchComponent){
				SearchComponent mSearchComponent = (SearchComponent)mComponent;
				if(mSearchComponent.isSearchAvailable()) {
					SearchDaoHelper searchDaoHelper = new SearchDaoHelper(mSearchComponent);
					mSearchDaoHelpers.add(searchDaoHelper);
				}
			}
		}
	}

	protected SearchMenuHelper.Callback getSearchUpdateHandler() {
		return new SearchMenuHelper.Callback() {

			@Override
			public boolean canUpdateSearch() {
				// Search updates are accepted only while the fragment is visible.
				return UniversalSearchFragment.this.isVisible();
			}

			@Override
			public void onSearchUpdate(final String chars) {
				// Empty text hides the list, but every loader is still restarted.
				mListView.setVisibility(chars.isEmpty() ? View.INVISIBLE : View.VISIBLE);
				for (int i = 0; i < mSearchDaoHelpers.size(); i++) {
					// restartLoader drops any earlier loader with this id, so results from an
					// older query are replaced.
					getLoaderManager().restartLoader(i, null, mLoaderCallbacks);
				}
			}

			@Override
			public void onDeleteUpdate(final String chars) {
			}

			@Override
			public void onSearchClose() {
				// Closing the search hides the list and shows the empty text, whatever results are
				// loaded.
				mListView.setVisibility(View.INVISIBLE);
				showEmptyTextView();
			}

			@Override
			public void onSearchOpen() {
			}
		};
	}

	@Override
	public void onAttach(final Context activity) {
		super.onAttach(activity);
		// Show the keyboard
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null) {
			// toggleSoftInput shows the keyboard implicitly when it is hidden. If the service
			// lookup returns null, this step is skipped.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
