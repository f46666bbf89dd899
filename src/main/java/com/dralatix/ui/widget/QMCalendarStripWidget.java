/*
 * Keeps a horizontal strip of date widgets in step with a sticky-header list of events read from a
 * cursor. setData rebuilds the strip from the cursor. It makes one widget per run of equal dates
 * and records, for each date, the widget's index and the date's first list row. createView must
 * run first, since it supplies the layout the widgets go into. A widget click selects it and
 * drives the list to that date, user scrolling of the list moves the selection to the date on
 * screen, and setCurrentDate moves both. Two scroll listeners take turns on the list: one follows
 * the user, the other steers a programmatic jump until it lands, while mTargetScrollPosition holds
 * the pending row.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMCalendarWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class QMCalendarStripWidget extends QMWidget {

	/**
	 * Marks "no value yet" for positions and for cached pixel sizes.
	 */
	private static final int INVALID = -1;
	
	private StickyListHeadersListView mList;
	private LinearLayout mLayout;
	private HorizontalScrollView mView;
	private View mHeaderBackgroundBar;
	private String mLanguage;
	protected Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnScrollListener mEventScrollListener;
	private OnScrollListener mEventScrollIntermediateListener;
	
	private QMCalendarWidget mCurrentWidget;
	/**
	 * Maps a date to the index of its widget, both in widgets and among the strip layout's
	 * children.
	 */
	private HashMap<String, Integer> widgetDateToPositionMap;
	/**
	 * Maps a date to the list row of the first event with that date.
	 */
	private HashMap<String, Integer> eventListDateToPositionMap;
	private ArrayList<QMCalendarWidget> widgets;

	/**
	 * List row of a pending programmatic jump, or INVALID; while it is set, the user-scroll
	 * listener leaves the strip alone.
	 */
	private int mTargetScrollPosition = INVALID;
	
	/**
	 * Width of one date widget and the margin kept free at the strip's right edge, measured lazily
	 * in scrollToCalendarPosition and cleared by resetWidgetView.
	 */
	private int widgetWidth = INVALID;
	private int rightLeadPadding = INVALID;
	/**
	 * Gap recorded by the last rightward check in scrollToCalendarPosition; a new rightward scroll
	 * is issued only for a larger gap.
	 */
	private int scrollChangeThreshold = 0;
	/**
	 * Date of the last clicked widget, kept until scrollToCurrentDateOnce consumes it; empty means
	 * none.
	 */
	private String currentDate = "";
    private int calPosition = 0;
    private int eventPosition = 0;
    /**
     * True from a click until the user touches the list; meanwhile user-scroll handling is paused
     * and an idle list is re-placed on eventPosition.
     */
    private boolean isDateSelectedByOnClick;
	
	/**
	 * Both listeners are built once here and later swapped on the shared list rather than
	 * recreated for each jump.
	 */
	public QMCalendarStripWidget(Context ctx, QMQuickEvent event, StickyListHeadersListView mList) {
		super(ctx, event.getQMContext(), event.getStyleSheet());
		this.mContext = ctx;
		this.mList = mList;
		this.mLanguage = event.getQMEventLocaleManager().getSelectedLanguage();
		this.widgetDateToPositionMap = new HashMap<>();
		this.widgets = new ArrayList<>();
		this.eventListDateToPositionMap = new HashMap<>();
		this.mLayoutInflater = LayoutInflater.from(ctx);
		this.mEventScrollIntermediateListener = getEventScrollIntermediateListener();
		this.mEventScrollListener = getEventListScrollListener();
	}

	/**
	 * Reads the row's date from the "eventDate" column, falling back to "date"; a null cursor or a
	 * cursor with neither column yields an empty string.
	 */
	private String getEventDateFromCursor(Cursor cursor){
		String eventJoinDate = "";
		if (cursor == null) {
			return eventJoinDate;
		}
		int index = cursor.getColumnIndex("eventDate");
		if (index == -1) {
			index = cursor.getColumnIndex("date");
			if (index == -1) {
				return eventJoinDate;
			}
		}
		eventJoinDate = cursor.getString(index);
		return eventJoinDate;
	}
	
	/**
	 * Returns true if first attempt to populate the cursor data and false if it is not
	 * @param cursor
	 * @return
	 */
	public boolean setData(Cursor cursor) {
		// Sampled before the reset so the result tells the caller whether any widgets existed
		// before this call.
		boolean isFirstTime = widgets.isEmpty();
		resetWidgetView();
		
		String currentDateToSetValue = "";
		//Add a widget for each new date inside the cursor.
		for(int x = 0; cursor != null && x < cursor.getCount(); x ++){
			if(!cursor.moveToPosition(x)){
				continue;
			}
			String currentCursorDate = getEventDateFromCursor(cursor);
			
			// Only a change from the previous row starts a new date, so the cursor is expected
			// grouped by date. Example: dates A, A, B, B, B, C give first rows A→0, B→2, C→5 and
			// widget indices A→0, B→1, C→2. Rows with an empty date before the first non-empty one
			// produce no widget.
			if(!currentDateToSetValue.equals(currentCursorDate)){
				//populate event
				currentDateToSetValue = currentCursorDate;
				
				eventListDateToPositionMap.put(currentDateToSetValue, x);
				
				//add widget to header strip
				final QMCalendarWidget widget = new QMCalendarWidget(mContext, qmContext, mStyleSheet, mLanguage, currentCursorDate);
				addWidget(widget);
				
				//Configure click listeners
				widget.setItemClick(getWidgetActionListener(widget));
				
				//Inflate layout
				View view = widget.createView(mLayout, mLayoutInflater);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				view.setLayoutParams(params);
				mLayout.addView(view);
			}
		}
			
		// Runs only after all widgets exist, since setupView marks the first one active and hides
		// repeated month and year labels by comparing neighbours.
		setupView(null);
		bindView(null);
		styleView();
		return isFirstTime;
	}

	/**
	 * Scrolls the date header to the date. The event list stays where the caller's jump, posted
	 * before this call, puts it (on the current or next session of that date).
	 * @param date
	 */
	public void setCurrentDate(String date){
		// Unknown dates are ignored, leaving listeners and strip as they are.
		if (widgetDateToPositionMap.containsKey(date)){
			final int widgetPos = widgetDateToPositionMap.get(date);
			mTargetScrollPosition = eventListDateToPositionMap.get(date);
			// Installed at once so that onScroll events of layouts before the caller's jump are not
			// read as user scrolling.
			mList.setOnScrollListener(mEventScrollIntermediateListener);
			if(widgetPos != INVALID){
				mList.post(new Runnable(){
					@Override
					public void run(){
						scrollToCalendarPosition(widgetPos);
						// The caller's jump has run by now: nothing is left pending, so the
						// user's first scroll is not pulled back to the date's first row.
						mTargetScrollPosition = INVALID;
						mList.setOnScrollListener(mEventScrollListener);
					}
				});
			}
		}
	}
	
	private QMWidgetAction<QMCalendarWidget> getWidgetActionListener(final QMCalendarWidget widget){
		return new QMWidgetAction<QMCalendarWidget>(mContext, widget) {
			@Override
			public void click(View ignored, QMCalendarWidget obj) throws Exception {
				// Clicking the already selected date does nothing. The state is stored before
				// scrolling so that, once the list settles, the user-scroll listener can re-place
				// it on eventPosition unless the user has touched it since.
				if(!obj.getFullDate().equals(mCurrentWidget.getFullDate())){
					//scroll to first event of this day
					toggleWidget(obj);
					int eventPosition = eventListDateToPositionMap.get(obj.getFullDate());
					QMCalendarStripWidget.this.currentDate = obj.getFullDate();
	                QMCalendarStripWidget.this.isDateSelectedByOnClick = true;
	                QMCalendarStripWidget.this.calPosition = widgetDateToPositionMap.get(currentDate);
	                QMCalendarStripWidget.this.eventPosition = eventPosition;
	                
	                scrollToCalendarPosition(QMCalendarStripWidget.this.calPosition);
					scrollToEventListPosition(eventPosition);
				}
			}
		}; 
	}
	
	@Override
	public View createView(ViewGroup parent, LayoutInflater mInflater) {
		// mView is assigned before createWidgetViewHolder runs, because that method fills the
		// holder from getView(), which returns mView.
		View view = mLayoutInflater.inflate(this.getLayout(), parent, false); 
		mHeaderBackgroundBar = view.findViewById(R.id.horizontalBackgroundBar);
		mView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollLayout);
		mView.setSmoothScrollingEnabled(true);
		mLayout = (LinearLayout) mView.findViewById(R.id.horizontalListLayout);	
		ViewHolder holder = createWidgetViewHolder() ;
		if(holder != null){
			mView.setTag(holder);
			
		} 
		return view;
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		// The holder tagged in createView supplies the layout; without it no widget is set up or
		// activated.
		ViewHolder viewHolder = (ViewHolder)mView.getTag();
		if(viewHolder != null){
			mLayout = (LinearLayout) viewHolder.get(R.id.horizontalListLayout);
			String lastMonth = "";
			String lastYear = "";
			for(int y = 0; y < widgets.size(); y ++){
				QMCalendarWidget widget = widgets.get(y);
				widget.setupView(null);
				// The first date becomes active and current on every rebuild, since
				// resetWidgetView has cleared mCurrentWidget.
				if(y==0){
					widget.toggleActive();
					mCurrentWidget = widget;
				}
				// A label shows only when it differs from the previous widget's: for dates in
				// January, January and February of one year, the month shows on the first and
				// third widgets and the year only on the first.
				if(lastMonth.equals(widget.getMonth())){
					widget.setShowMonth(false);
				} else {
					widget.setShowMonth(true);
				}
				if(lastYear.equals(widget.getYear())){
					widget.setShowYear(false);
				} else {
					widget.setShowYear(true);
				}
				lastMonth = widget.getMonth();
				lastYear = widget.getYear();
			}
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	
	/**
	 * Adds a widget to the end of the horizontal scroll set,
	 * bind and style must be called after adding any and all widgets.
	 */
	public void addWidget(QMCalendarWidget widget){
		// The index is taken before adding, so it equals the widget's position in widgets; a
		// repeated date overwrites the earlier entry.
		widgetDateToPositionMap.put(widget.getFullDate(), widgets.size());
		widgets.add(widget);
	}
	
	/**
	 * Must run after createView, since it empties mLayout; the cached sizes are cleared so they
	 * are measured again from the new widgets.
	 */
	public void resetWidgetView(){
		widgetWidth = INVALID;
		rightLeadPadding = INVALID;
		scrollChangeThreshold = 0;
		mCurrentWidget = null;
		mTargetScrollPosition = INVALID;
		mLayout.removeAllViews();
		eventListDateToPositionMap.clear();
		widgetDateToPositionMap.clear();
		widgets.clear();
	}
	
	@Override
	protected int getLayout() {
		return R.layout.horizontal_scroll_widget;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.horizontalScrollLayout);
		viewHolder.putViewFromParent(getView(), R.id.horizontalListLayout);
		return viewHolder;
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	protected void updateView(View taggedView) {
		super.updateView(taggedView);
		if(taggedView != null){
			mView = (HorizontalScrollView) taggedView;
			mLayout = (LinearLayout) mView.findViewById(R.id.horizontalListLayout);
		}
	}
	
	@Override
	public void styleView() {    
		Resources resource = mContext.getResources();
        float dayOfMonthTextSize = resource.getDimension(com.drabevan.sdkui.R.dimen.widget_calendar_secondary_text_size);
        float dayOfWeekPadding = resource.getDimension(com.drabevan.sdkui.R.dimen.widget_calendar_day_of_week_top_bottom_padding);
        // Bar height is three paddings plus the day-of-month text size, e.g. padding 8 px and text
        // 14 px give 38 px.
        int height = (int)(dayOfWeekPadding * 3.0f + dayOfMonthTextSize);
        ViewGroup.LayoutParams lp = mHeaderBackgroundBar.getLayoutParams();
        lp.height = height;
        mHeaderBackgroundBar.setLayoutParams(lp);
        
		if(mStyleSheet.isThemeTransparent()){
			mHeaderBackgroundBar.setBackgroundColor(Color.WHITE);
		} else {
			mHeaderBackgroundBar.setBackgroundColor(mStyleSheet.getHeaderBarColor());
		}
		
		for(int x = 0; x < widgets.size(); x ++){
			widgets.get(x).styleView();
		}
	}
	
	@Override
	public void bindView(View view) {
		mView.setContentDescription(getContentDescriptor());
		for (int i = 0; i < widgets.size(); ++i) {
			widgets.get(i).bindView(null);
		}
	}

	/**
	 * Restores the listener that matches the current state: the jump-steering listener while a
	 * target row is pending, else the user-scroll listener.
	 */
	public void bindListeners() {
		if (mTargetScrollPosition == INVALID) {
			mList.setOnScrollListener(mEventScrollListener);
		} else {
			mList.setOnScrollListener(mEventScrollIntermediateListener);
		}
	}

	/**
	 * Jumps to the clicked date only once. It acts only when a clicked date is stored and known
	 * and its first row is not already listPos; the stored date is then cleared, so later calls do
	 * nothing. Returns whether a jump was posted.
	 */
	public boolean scrollToCurrentDateOnce(int listPos) {
		boolean hasScrolled = false;
		if(!this.currentDate.isEmpty() && eventListDateToPositionMap.containsKey(this.currentDate) && listPos != eventListDateToPositionMap.get(this.currentDate)) {
			scrollToDate(this.currentDate);
			this.currentDate = "";
			hasScrolled = true;
		} 
		return hasScrolled;
	}

	public void scrollToDate(String currentDate){
		if(!TextUtility.isEmpty(currentDate)){
			// Expects a date present in both maps; the jump is posted so it runs after pending
			// layout, strip first and then list.
			final int widgetPos = this.widgetDateToPositionMap.get(currentDate);
			final int position = this.eventListDateToPositionMap.get(currentDate);
			if(widgetPos != INVALID && position != INVALID){
				mList.post(new Runnable(){
					@Override
					public void run(){
						scrollToCalendarPosition(widgetPos);
						mList.setSelectionFromTop(position, 0);
					}
				});
			}
		}
	}
	/**
	 * Keeps the selected widget inside a window that spans the strip's visible width minus
	 * rightLeadPadding on the right. A widget strictly inside is only selected and false is
	 * returned; otherwise the strip may scroll, the widget is selected and true is returned.
	 */
	public boolean scrollToCalendarPosition(int listPos){
		boolean isScrolling = false;
		QMCalendarWidget widget = widgets.get(listPos);
		int left = widget.getView().getLeft();
		int right = widget.getView().getRight();
		// Sizes come from the first widget measured and are then reused for every widget.
		if(widgetWidth < 0){
			widgetWidth = (right - left);
		}
		if(rightLeadPadding < 0){
			rightLeadPadding = widgetWidth * 2;
		}
		int leftmostPositionPersisting = mView.getScrollX();
		int rightmostPositionPersisting = leftmostPositionPersisting + mView.getWidth() - rightLeadPadding;
		if(rightmostPositionPersisting > right && leftmostPositionPersisting < left) {
			// already fully visible, only the selection changes
			toggleWidget(widget);
		} else {
			if (rightmostPositionPersisting < right){
				int moveLeftDistance = mView.getWidth();
				// Places the widget's right edge rightLeadPadding from the strip's right edge.
				// Example: width 100, lead 200, strip 600, scrollX 0, so the window ends at 400; a
				// widget spanning 400 to 500 gives scrollPos 500 + 200 - 600 = 100 and a gap of
				// 100.
				int scrollPos = right + rightLeadPadding - moveLeftDistance;
				int changeInPosition = Math.abs(right - rightmostPositionPersisting);
				if(changeInPosition > scrollChangeThreshold){
					mView.smoothScrollTo(scrollPos, 0);
				}
				scrollChangeThreshold = changeInPosition;
			} else if (leftmostPositionPersisting > left){
				// Leaves one and a half widget widths to the left of the widget, clamped at 0;
				// e.g. left 300 and width 100 give 150.
				int left_scroll =  (int)(left - widget.getView().getWidth()*1.5);
				if (left_scroll > 0) {
					mView.smoothScrollTo(left_scroll, 0);
				} else {
					mView.smoothScrollTo(0, 0);
				}
			}
			toggleWidget(widget);
			isScrolling = true;
		}
		return isScrolling;
	}
	
	/**
	 * Swaps the active state only when the widget changes; mCurrentWidget must already have been
	 * set by setupView.
	 */
	private void toggleWidget(QMCalendarWidget widget){
		if(mCurrentWidget != widget){
			mCurrentWidget.toggleActive();
			widget.toggleActive();
			mCurrentWidget = widget;
		}
	}
	
	private OnScrollListener getEventListScrollListener() {
		// Built once and cached, so every caller gets the same instance.
		if (mEventScrollListener == null) {
			mEventScrollListener = new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// A touch hands control back to user-scroll tracking.
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						QMCalendarStripWidget.this.isDateSelectedByOnClick = false;
					} else if(scrollState == SCROLL_STATE_IDLE){
                        if(QMCalendarStripWidget.this.isDateSelectedByOnClick) {
                            if (mList.getFirstVisiblePosition() != eventPosition) {
                                mList.setSelectionFromTop(eventPosition, 0);
                            }
                        }
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Skipped while a click or a programmatic jump controls the list, and while
					// the list is empty.
					if (!isDateSelectedByOnClick && view != null && totalItemCount!=0 && mList != null) {
						//Dont adjust our scroller state if we are in the middle of a programatic scroll
						if(mTargetScrollPosition == INVALID){
							//can first visible item be scrolled to the top?  If not use last visible for the case of special events
							//or notes fragments with few items.
							if(!scrollToCurrentDateOnce(firstVisibleItem)){
								Cursor lastEvent;
								// When the content fits on screen, the first row may never reach
								// the top, so the last visible row names the date instead.
								if (canScroll()){
									lastEvent = (Cursor)mList.getItemAtPosition(firstVisibleItem);
								} else {
									lastEvent = (Cursor)mList.getItemAtPosition(firstVisibleItem + visibleItemCount -1);
								}
								String eventJoinDate = getEventDateFromCursor(lastEvent);
								if(!TextUtility.isEmpty(eventJoinDate)){
									if(widgetDateToPositionMap != null && widgetDateToPositionMap.containsKey(eventJoinDate)){
										int pos = widgetDateToPositionMap.get(eventJoinDate);
										scrollToCalendarPosition(pos);
									}
								}
							}
						}
					}
				}
			};
		}
		return mEventScrollListener;
	}

	private boolean canScroll(){
		boolean result = false;
		// Adds the list's paddings to the bottom of the last child inside the list's first child
		// and compares the sum with the list's height; true when the sum is larger. A list with no
		// children gives false.
		ViewGroup container = (ViewGroup)mList.getChildAt(0);
		if (container != null) {
			ViewGroup lastChild = (ViewGroup)container.getChildAt(container.getChildCount()-1);
			int lastChildBottom = lastChild.getBottom();
			if (mList.getHeight() < mList.getPaddingTop()+lastChildBottom+mList.getPaddingBottom()){
				result = true;
			}
		}
		return result;
	}
	
	private OnScrollListener getEventScrollIntermediateListener() {
		return new OnScrollListener() {
			// Stays INVALID until the first scroll state change, so onScroll calls from layout
			// passes before the jump starts are not acted on.
			private int state = INVALID;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				state = scrollState;
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					reset(mList.getFirstVisiblePosition(), mList.getLastVisiblePosition(), mList.getCount());
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(state != INVALID) {
					reset(firstVisibleItem, firstVisibleItem + visibleItemCount - 1, totalItemCount);
				}
			}

			private void reset(int firstVisibleItem, int lastVisibleItem, int totalItemCount) {
				// The jump is done when the target row or the one above it is first visible, or
				// when the list end is reached. Otherwise it re-selects the target until it lands.
				// At the end the target cannot reach the top, so the list is placed as far as it goes:
				// setSelectionFromTop also stops the list's scroll, which would seek the top for ever.
				if (firstVisibleItem == mTargetScrollPosition || firstVisibleItem == mTargetScrollPosition-1 || totalItemCount-1 == lastVisibleItem) {
					if (totalItemCount-1 == lastVisibleItem) {
						mList.setSelectionFromTop(mTargetScrollPosition, 0);
					}
					mTargetScrollPosition = INVALID;
					mList.setOnScrollListener(mEventScrollListener);
				} else {
					mList.setSelectionFromTop(mTargetScrollPosition, 0);
				}
			}
		};
	}
	
	private void scrollToEventListPosition(int position) {
		// Set before posting so the user-scroll listener ignores onScroll events until the
		// intermediate listener takes over and the jump lands.
		mTargetScrollPosition = position;
		mList.post(new Runnable() {
			@Override
			public void run() {
				mList.setOnScrollListener(mEventScrollIntermediateListener);
				mList.smoothScrollToPosition(position);
			}
		});
	}
}
