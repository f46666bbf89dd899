/*
 * Shows one messaging folder, named by the "folder" argument, as a sticky-header list loaded from
 * the message DAO through a cursor loader, with pull-to-refresh, a search filter and long-press
 * delete. getLoaderContents supplies the cursor, getLoaderContentObserver marks a change to this
 * app's Messages table as an update, and onLoaderFinish installs the adapter and posts an
 * unread-count event. The fragment is on the event bus only between onAttach and onDetach, and it
 * refreshes when it sees read, refresh or send events. Search state lives in mSearchHelper and is
 * saved and restored with the instance state, while mCurrentAdapter keeps the latest adapter so a
 * query can be reapplied after each reload.
 */
package com.dralatix.conference.messaging.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.adapter.RowCountObserver;
import com.dralatix.adapter.RowCountObserverHandler;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidSendMessageEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.search.SearchMenuHelper;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.MessagingWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A QMStickyListLoaderFragment definition for accessing messages from the many folders available.
 * 
 */
@SuppressLint("ValidFragment")
public class MessageBoxFragment extends
		QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements
		SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

	/**
	 * Set in initData by casting the base class's qmComponent, so any method that uses it must run
	 * after initData.
	 */
	protected QMMessagingComponent mQPMessagingComponent;

	/**
	 * Holds a QMFolderType name taken from the arguments. It selects which messages load, the
	 * analytics key and tag, and whether setup triggers a fetch.
	 */
	protected String mFolder;

	protected QMSwipeRefreshLayout mSwipeRefreshLayout;
	protected final SearchMenuHelper mSearchHelper = new SearchMenuHelper();
	/**
	 * Holds the adapter from the last finished load; it stays null until then, which is why the
	 * search and refresh handlers check it first.
	 */
	protected QMCursorBaseAdapter2 mCurrentAdapter;
	/**
	 * Holds the last search text; showListData reapplies it so a reloaded list keeps the filter.
	 */
	private String mCurrentQuery;

	public static MessageBoxFragment newInstance(Bundle bundle) {
		// Both keys must be present: a null bundle or a missing "component_id" or "folder" throws,
		// despite the message naming only the null case.
		if (bundle == null || !bundle.containsKey("component_id") || !bundle.containsKey("folder")) {
			throw new IllegalArgumentException("Bundle must not be null");
		}
		MessageBoxFragment frag = new MessageBoxFragment();
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * @param componentId id of the QMMessaging component
	 * @param mFolder See
	 *            {@link com.dralatix.conference.messaging.QMMessagingComponent.QMFolderType
	 *            QMFolderType}
	 * @return MessageBoxFragment instance for the specified folder
	 */
	public static MessageBoxFragment newInstance(String componentId, String mFolder) {

		// Builds a bundle with exactly the two keys the bundle overload checks for.
		Bundle b = new Bundle();
		b.putString("component_id", componentId);
		b.putString("folder", mFolder);
		return newInstance(b);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		mSearchHelper.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start savedInstanceState is null, but restoreState is called either way.
		mSearchHelper.restoreState(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// A component that is not a QMMessagingComponent fails here with ClassCastException.
		mQPMessagingComponent = (QMMessagingComponent) qmComponent;

		if (getArguments() != null) {
			mFolder = getArguments().getString("folder");

		}
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);

		// Only the inbox asks the component to fetch new messages during setup; the sent folder
		// starts from what the DAO returns.
		if (QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mFolder)) {
			mQPMessagingComponent.refresh();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		registerForContextMenu(mListView.getWrappedList());

		// For the inbox this reports the tag "MessageQMInboxFolderType".
		reportAnalytics("Message" + mFolder, "");

	}

	@Subscribe
	public void onMessagingDidReadEvent(final QMMessagingDidReadMessagesEvent event) {
		refresh();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The list view is recognised by its hash code, and the same hash becomes the delete
		// item's group id so that onContextItemSelected can tell its own items apart.
		if (v.hashCode() == mListView.getWrappedList().hashCode()) {
			menu.setHeaderTitle(localer.getString(L.LABEL_EDIT));
			menu.add(v.hashCode(), 0, 0,
					localer.getString(L.BUTTON_DELETE));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean consumed = false;

		// Items from other groups, such as another tab's list, are left unconsumed so they reach
		// their own handler.
		if (item.getGroupId() == mListView.getWrappedList().hashCode()) {
			consumed = true;

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			QMMessage message = null;
			try {
				// info.id is the row id the cursor adapter reported for the pressed row.
				message = mQPMessagingComponent.getMessageDAO().init(info.id);
				// Delete makes the message inactive, also on the server, and then reloads the
				// list; any failure is logged and the item still counts as consumed.
				mQPMessagingComponent.deleteMessage(message);

				refresh();
			} catch (Exception e) {
				QL.with(qmContext,this).e("Could not delete message", e);
			} finally {
				if (message != null) {
					// A message is invalidated whether deletion succeeded or threw; if init itself
					// failed, message is still null and nothing is invalidated.
					message.invalidate();
				}
			}
		}
		return consumed;

	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	protected ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorListLoaderHelperImpl2();
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
		showListData();
		mListView.setOnItemClickListener(getOnItemClickListener());
		mListView.setOnScrollListener(getHideKeyboardOnScrollListener());

		// Kept after showListData so the search callback and the refresh handler can reach the
		// adapter of the latest load.
		mCurrentAdapter = mLoaderHelper.getAdapter();


		// Posted after every load, including the reruns from the refresh handler, so that
		// MessagePagerFragment recomputes its tab titles.
		QMEventBus.getInstance().post(new QMMessagingNumberUnreadMessagesDidChangeEvent());
	}

	private void showListData() {
		String emptyMessage = localer.getString(L.LABEL_EMPTY_MESSAGE_BOX, localer.getString(L.LABEL_MESSAGES));
		// The placeholder drawable is chosen per folder, and the empty text fills the empty-box
		// template with the localized "messages" label.
		setListAdapter(mLoaderHelper.getAdapter(), 0, ((QMMessagingComponent) qmComponent).getPlaceholderDrawable(mContext, mFolder), "", emptyMessage);

		// Reapplies a pending search so that a reload does not drop the user's filter.
		if(!TextUtility.isEmpty(mCurrentQuery)) {
			mSearchUpdateCallback.onSearchUpdate(mCurrentQuery);
		}
	}


	@Override
	protected QMWidgetCursorAdapter createListAdapter(Cursor data) {
		return new MessagingWidgetCursorAdapter(mContext, data,
				getQMQuickEvent(), getQMQuickEvent().getStyleSheet(),
				mQPMessagingComponent.getMessageDAO(), mFolder,
				getQMQuickEvent().getQMUserManager().getUserAttendeeId());

	}

	@Override
	public Cursor getLoaderContents() {
		// Selects messages in mFolder for the signed-in user's attendee id.
		return mQPMessagingComponent.getMessageDAO().getMessagesFrom(mFolder,
				getQMQuickEvent().getQMUserManager().getUserAttendeeId());
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The detail screen receives the row id, the folder and the component id.
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				bundle.putString("folder", mFolder);
				bundle.putString("component_id",
						getQMComponent().getComponentId());
				Intent i = getQMComponent().getDetailIntent(mContext, null);
				i.putExtras(bundle);
				startActivity(i);

			}
		};

	}

	@Override
	protected void styleViews() {
		mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(),
				styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(),
				styleSheet.getHeaderTitleColor());
	}

	/**
	 * Always stops the spinner, but skips the menu invalidation while searching, because
	 * onPrepareOptionsMenu clears the search query.
	 */
	protected void finishedCheckingForNewMessages() {
		runOnUiThread(new Runnable() {
			public void run() {
				onActivitySwipeReset();
				if(!mSearchHelper.isSearching()) {
					invalidateOptionsMenu();
					refresh();
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.menu_messaging, menu);
		mSearchHelper.initMenu(menu, getLocaler(), mSearchUpdateCallback);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Runs on every menu invalidation, which is why finishedCheckingForNewMessages avoids
		// invalidating during a search.
		mSearchHelper.clearSearchViewQuery();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search and new_message are claimed here; only other items are deferred to super.
		boolean consumed = true;
		switch(item.getItemId()){
			case R.id.search: {
				break;
			}
			case R.id.new_message: {
				QMMessagingComponent qpMessaging = (QMMessagingComponent)getQMComponent();
				if(qpMessaging != null){
					// Prefers showing a compose fragment in the current activity, and starts the
					// compose intent only when no fragment is provided; the recipient is null in
					// both cases.
					Fragment f = qpMessaging.getMessageComposeFragmentForRecipient(mContext, null);
					if(f != null){
						ActivityUtility.setActivityFragmentContent(getActivity(), f, false);
					} else {
						Intent i = qpMessaging.getMessageComposeIntentForRecipient(mContext, null);
						startActivity(i);
					}
				}
				break;
			}
			default: {
				consumed = super.onOptionsItemSelected(item);
			}
		}
		return consumed;
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

	@Override
	protected String getAnalyticsViewKey() {

		// The inbox reports "listing:secondary"; any other folder, including sent or a null
		// folder, reports "listing:tertiary".
		String key = "listing:secondary";
		if (!QMMessagingComponent.QMFolderType.QMInboxFolderType.name()
				.equals(mFolder)) {
			key = "listing:tertiary";
		}
		return key;
	}

	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		return new ActiveRecordObjectLoader.LoaderContentObserver() {
			@Override
			public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
				// Changes from another app id or another table are ignored.
				if (qmQuickEvent.getAppId().equals(event.dbContext.getAppId())
						&& event.tableName.equals(
								"Messages")) {
					return true;
				} else {
					return false;
				}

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
		(mView.findViewById(R.id.listViewSearchHeader)).setVisibility(View.GONE);
		mSwipeRefreshLayout = (QMSwipeRefreshLayout)mView.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this, this);
	}

	@Override
	public void onRefresh() {
		// There are three outcomes. Online with in-app messaging, the spinner shows and the
		// component refreshes. Offline, a toast shows and the spinner stops. Online with any other
		// messaging type, nothing happens.
		if (ActivityUtility.isOnline(mContext) && QMMessagingComponent.QMMessagingType.QMInAppMessagingType.equals(mQPMessagingComponent.getMessagingType())) {
			onActivitySwipeRefreshing();
			mQPMessagingComponent.refresh();
		} else if (!ActivityUtility.isOnline(mContext)) {
			ActivityUtility.showMissingInternetToast(mContext);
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

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Registration is tied to attach and detach, so bus events reach this fragment only while
		// it is attached.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		QMEventBus.getInstance().unregister(this);
	}

	@Subscribe
	public void onMessagingDidRefreshMessagesEvent(final QMMessagingDidRefreshMessagesEvent event) {
		// Skips the event when no folder was read from the arguments.
		if(!TextUtils.isEmpty(mFolder)) {
			finishedCheckingForNewMessages();
			runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							// Reruns onLoaderFinish only after a first load has set an adapter;
							// null is passed because onLoaderFinish takes the adapter from
							// mLoaderHelper and ignores the cursor.
							if(mCurrentAdapter != null) {
								onLoaderFinish(null);
							}

						}
					}
			);
		}
	}

	@Subscribe
	public void onMessagingDidSendMessageEvent(final QMMessagingDidSendMessageEvent event) {
		// Only the sent folder reacts to a sent message, and onRefresh still applies its online
		// and messaging-type checks.
		if (QMMessagingComponent.QMFolderType.QMSentFolderType.name().equals(mFolder)) {
            runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							onRefresh();
						}
					}
			);
		}
	}

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args, Handler handler) {
        return new ActiveRecordCursorLoader(mContext, qmContext, this, handler);
    }

	protected AbsListView.OnScrollListener getHideKeyboardOnScrollListener() {
		return new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll-state change, including the start of a drag, hides the keyboard.
				TextUtility.hideKeyboardFromTextView(view);
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
			}
		};
	}

	private SearchMenuHelper.Callback mSearchUpdateCallback = new SearchMenuHelper.Callback() {
		@Override
		public boolean canUpdateSearch() {
			// Hidden tabs in the pager decline search updates, so only the visible folder is
			// filtered.
			return MessageBoxFragment.this.isVisible();
		}

		@Override
		public void onSearchOpen() {

		}

		@Override
		public void onSearchClose() {
			// Closing the search reloads the unfiltered list.
			refresh();
		}

		@Override
		public void onDeleteUpdate(String query) {

		}

		@Override
		public void onSearchUpdate(String query) {
			mCurrentQuery = query;
			if(mCurrentAdapter != null){
				// Filtering runs asynchronously; once it completes, the row-count observer is
				// attached so that an empty result can switch to the empty view.
				mCurrentAdapter.getFilter().filter(query, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						mCurrentAdapter.setRowCountObserver(mRowCountObserverHandler);

					}
				});
				// Make sure the list shows the filtered adapter
				if(mListView.getAdapter() != mCurrentAdapter) {
					// Reattaches mCurrentAdapter when the list is showing a different adapter, so
					// that the filter results are displayed.
					mListView.setAdapter(mCurrentAdapter);
				}
			}
		}
	};


	private RowCountObserverHandler mRowCountObserverHandler = new RowCountObserverHandler(
			new RowCountObserver() {

				@Override
				public void onRowCountUpdated(int rowCount) {
					// A positive count shows the list and hides the empty view; zero rebuilds
					// through showListData, which restores the empty message and reapplies
					// mCurrentQuery.
					if (rowCount > 0) {
						TextUtility.setViewVisibility(mEmptyDetailsView,View.GONE);
						TextUtility.setViewVisibility(mListView, View.VISIBLE);

					} else {
						showListData();
					}
				}

			}
			);

}
