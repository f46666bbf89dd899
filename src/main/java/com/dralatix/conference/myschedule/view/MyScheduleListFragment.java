/*
 * Shows the user's schedule as a cursor-backed list with a calendar strip, swipe-to-refresh and
 * context-menu removal. initData and initUI wire up the DAOs, the swipe layout and the strip,
 * whose callback scrolls to the current or next item. Each finished load feeds the strip. Scroll
 * state is saved on pause and put back when the adapter is set again. Removing an entry, or
 * swiping, calls the component's async operations; their callbacks post UI updates and refresh the
 * list, and the loader observer reloads it when the MySchedules table changes.
 */
package com.dralatix.conference.myschedule.view;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.ScheduleCalendarStripProvider;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference13.R;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

public class MyScheduleListFragment extends
		QMStandardListFragment<QMCursorBaseAdapter2, Cursor> implements
		SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

	/**
	 * Scroll state captured in onPause; applied in setListViewAdapter only when the calendar strip
	 * does not restore its own position.
	 */
	private Parcelable mState;
	private EventDAO mEventDAO;
	private MyScheduleDAO mMyScheduleDAO;
	private QMSwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * One strip for the fragment's lifetime: set up in initUI, fed in onLoaderFinish, saved in
	 * onPause and restored in setListViewAdapter.
	 */
	private final ScheduleCalendarStripProvider mCalendarStrip = new ScheduleCalendarStripProvider();

	private QMMyScheduleComponent mMyScheduleComponent;


	public static MyScheduleListFragment newInstance(Bundle args) {
		MyScheduleListFragment frag = new MyScheduleListFragment();
		// With null args, no arguments bundle is set on the fragment.
		if (args != null) {
			frag.setArguments(args);
		}
		return frag;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// The DAOs are set here and again in onResume, so handleMyScheduleRemove has them after
		// the fragment is recreated or resumed.
		initializeDAOs();
		//hide the search header
		mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
		
		mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
		// The fragment serves as both the refresh listener and the swipe-state listener.
		mSwipeRefreshLayout.setOnRefreshListener(this, this);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		mCalendarStrip.setup(mContext, qmQuickEvent, mLayoutInflater,
				(ViewGroup) mView, mListView);
		mCalendarStrip
				.setOnLoadedCallback(new ScheduleCalendarStripProvider.Callback() {

					@Override
                    public EventDAO.ListItemDate scrollToCurrentOrNextItem(Cursor cursor) {

                        // The schedule component picks the current or next entry from the loaded
                        // cursor; if one is found, the list centers on its id and jumps there. The
                        // item, or null when none is found, is returned to the strip.
                        final EventDAO.ListItemDate currentOrNextItem = mMyScheduleComponent.getNextEventListItem(mContext, cursor);

                        if (currentOrNextItem != null) {
                            centerListViewItemId(currentOrNextItem.id);
                            goToListViewPosition(false);
                        }
                        return currentOrNextItem;
                    }
				});
	}

	@Override
	public void onPause() {
		// List and strip state are captured before the base pause runs.
		mState = mListView.onSaveInstanceState();
		mCalendarStrip.save();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		initializeDAOs();
	}

	@Override
	protected void setListViewAdapter(QMCursorBaseAdapter2 sa) {
		super.setListViewAdapter(sa);
		// Only after a previous pause; the strip's restore wins, and the list's own saved state is
		// used only when restore returns false.
		if (mState != null) {
			if (!mCalendarStrip.restore()) {
				mListView.onRestoreInstanceState(mState);
			}
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_swipe_refresh;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		if (info != null) {
			// The switch has only a default branch, so every context item removes the long-pressed
			// row; null menu info removes nothing, but the event is still reported as consumed.
			switch (item.getItemId()) {

			default:
				handleMyScheduleRemove(info.position);
				break;
			}
		}
		return true;
	}

	@Override
	protected void styleViews() {
		// The four stylesheet colors are the ones the refresh spinner cycles through.
		mSwipeRefreshLayout.setColorSchemeColors(
				styleSheet.getTitleColor(),
				styleSheet.getSubtitleColor(),
				styleSheet.getHeaderBarColor(),
				styleSheet.getHeaderTitleColor());
	}

	/*
	 * Override to prevent Loading Image from showing up.
	 */
	@Override
	protected void onHandlerLoaderLoading() {
	}

	private void handleMyScheduleRemove(final int position) {
		// The event is built from the cursor row at the position, then its schedule entry from
		// that event's id and the current user's attendee id.
		final QMEvent qEvent = mEventDAO.init(mLoaderHelper.getAdapter().getCursor(), position);
		final QMMySchedule qMySchedule = mMyScheduleDAO.init(qEvent.getObjectId(),
				qmQuickEvent.getQMUserManager().getUserAttendeeId());

		// Allowed entries start an async delete and show the progress bar; read-only ones show a
		// toast and leave the list unchanged.
		if (mMyScheduleComponent.isAllowedToDeleteMySchedule(qMySchedule)) {
            mMyScheduleComponent.deleteFromMySchedule(qMySchedule, getRemoveFromMyScheduleCallback(qMySchedule));
			setLoadingProgressBarVisible(true);
		} else {
			ActivityUtility.showSmartToastMessage(
					mContext,
					localer.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
		}
	}

	protected QMCallback<Boolean> getRemoveFromMyScheduleCallback(final QMMySchedule qMySchedule) {
		return new QMCallback<Boolean>() {
			@Override
			public void done(Boolean object, Exception e) {
				// The entry is invalidated whether the delete succeeded or failed.
				qMySchedule.invalidate();
				if (e != null) {
					QL.with(MyScheduleListFragment.this.qmContext, this).e("Failed to remove from MySchedule");

					// UI changes from the callback go through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            setLoadingProgressBarVisible(false);
							ActivityUtility.showShortToastMessage(
									mContext,
									localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            setLoadingProgressBarVisible(false);
							// After a successful delete, the schedule is fetched again from the
							// web service and the local list is reloaded.
							getMyScheduleFromWebservice();
							refresh();
						}
					});
				}
			}
		};
	}

	/**
	 * Returns true only when offline, meaning no request was sent; the caller here ignores the
	 * result.
	 */
	private boolean getMyScheduleFromWebservice() {
		if (ActivityUtility.isOnlineForAction(mContext)) {
			qmComponent.refresh(getMyScheduleFromWebserviceCallback());
		} else {
			return true;
		}

		return false;
	}
	
	private QMCallback<Integer> getMyScheduleFromWebserviceCallback() {
		return new QMCallback<Integer>() {
			@Override
			public void done(Integer res, Exception e) {
				// On error: a connection toast, then the spinner stops.
				if(e != null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ActivityUtility
							.showShortToastMessage(
									mContext,
									localer
											.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
	                        onActivitySwipeReset();
						}
					});
				} else {
					if (res != null) {
						// The list reloads only on a positive count: 3 reloads, while 0 or null do
						// not. The spinner stops either way.
						if (res > 0) {
							refresh();
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
	                        onActivitySwipeReset();
						}
					});
				}
			}
		};
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

	private void initializeDAOs() {

		// A null component leaves mMyScheduleDAO unchanged; a missing events component likewise
		// leaves mEventDAO unchanged.
		mMyScheduleComponent = (QMMyScheduleComponent) qmComponent;
		if (mMyScheduleComponent != null) {
			mMyScheduleDAO = mMyScheduleComponent.getMyScheduleDAO();
		}
		QMEventsComponent qpEventsComponent = (QMEventsComponent) getQMComponentByKey(QMEventsComponent.getComponentKey());
		if (qpEventsComponent != null) {
			mEventDAO = qpEventsComponent.getEventDAO();
		}
	}

	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		return new ActiveRecordObjectLoader.LoaderContentObserver() {
			@Override
			public boolean hasContentBeenUpdated(
					OnDBTableDataChangedEvent eventContentChange) {
				// A change counts only when it belongs to this app id and to the MySchedules
				// table; changes to other tables or apps do not reload the list.
				if (qmQuickEvent.getAppId().equals(
						eventContentChange.dbContext.getAppId())
						&& eventContentChange.tableName.equals("MySchedules")) {
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public void onRefresh() {
	    // When online, the spinner is stopped by the fetch callback. When offline, a toast appears
	    // and the spinner stops at once.
	    if (ActivityUtility.isOnline(mContext)) {
	        qmComponent.refresh(getMyScheduleFromWebserviceCallback());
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
    public void onLoaderFinish(Cursor data) {
        super.onLoaderFinish(data);
        // The strip gets every loaded cursor; its second argument is false while a search is
        // active.
        mCalendarStrip.setData(data, !mSearchHelper.isSearching());
    }
}
