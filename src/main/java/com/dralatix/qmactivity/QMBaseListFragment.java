/*
 * Base list fragment that keeps a list's scroll position across pause, state saving, orientation
 * changes and back navigation, and switches the screen between the list, an empty-list message and
 * a loading spinner. Subclasses supply the widget-specific hooks: reading the first visible
 * position, getting and setting the adapter, scrolling to a position and binding contents. The
 * position lives in three fields: item index, pixel offset and last orientation. setListPositions
 * fills them on pause and state saving, onCreate and onCreateView read them back from the bundle,
 * and goToListViewPosition replays them after an adapter is set.
 */
package com.dralatix.qmactivity;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevan.sdkui.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.TextUtility;

public abstract class QMBaseListFragment<LV extends ViewGroup, Adapter extends ListAdapter> extends
		QMFragment {

	private final static String TAG = QMBaseListFragment.class.getName();
	
	/**
	 * Index of the first visible item to return to; together with a zero offset it means nothing
	 * needs restoring.
	 */
	protected int mListPositionToRemember = 0;
	/**
	 * Pixel top of the first visible child, passed as the from-top offset when scrolling back.
	 */
	protected int mListPositionOffset = 0;
	/**
	 * Value of R.bool.isLandscapeTablet when the position was captured, compared with the current
	 * value to adjust the offset.
	 */
	protected boolean mListLastOrientationLandscape = false;

	/**
	 * Closed in onDestroy through clearCursor.
	 */
	protected Cursor mCursor;

	protected LV mListView;
	protected TextView mEmptyListTextView;
	protected View mEmptyDetailsView;
	protected ProgressBar mListLoadingProgressBar;

	protected ViewGroup mHeaderView;
	protected ViewGroup mFooterView;
	protected Adapter mAdapter;

	/**
	 * setupBaseListFragment replaces this with findListView's result whenever initUI runs.
	 */
	public void setListView(LV listView){
		mListView = listView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * We only restore values if they are available.
		 */
		if (savedInstanceState != null) {
			// These keys must match the ones written in onSaveInstanceState; missing keys fall
			// back to the top of the list.
			mListPositionToRemember = savedInstanceState.getInt("activityListLastKnownPosition", 0);
			mListPositionOffset = savedInstanceState.getInt("activityListLastKnownPositionPixelOffset", 0);
			mListLastOrientationLandscape = savedInstanceState.getBoolean("activityListLastOrientation", false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    
	    // mView comes from the superclass and must exist before the click blocker and the offset
	    // adjustment use it.
	    mView = super.onCreateView(inflater, container, savedInstanceState);
	    
	    if(shouldBlockClickingThrough()){
	    	//make this frame consume clicks so they don't reach views behind it
	    	mView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					//ignoring click events from this view
				}
	    		
	    	});
	    }
	    
		if (savedInstanceState != null) {
			mListPositionToRemember = savedInstanceState.getInt("activityListLastKnownPosition", 0);
			mListPositionOffset = savedInstanceState.getInt("activityListLastKnownPositionPixelOffset", 0);
			// When the orientation key is absent the default is the current configuration, so no
			// offset adjustment follows.
			mListLastOrientationLandscape = savedInstanceState.getBoolean("activityListLastOrientation", getResources().getBoolean(R.bool.isLandscapeTablet));
			
			// adjust the offset when the orientation changed since it was saved
			if(mView != null && mListLastOrientationLandscape != getResources().getBoolean(R.bool.isLandscapeTablet)){
				// Example: saved in landscape, now portrait, with view width 1200 and height 800,
				// so the offset grows by 400; the opposite case subtracts the same difference.
				if(mListLastOrientationLandscape){
					mListPositionOffset += mView.getWidth() - mView.getHeight();
				}
				else{
					mListPositionOffset += mView.getHeight() - mView.getWidth();
				}
			}
		}

		return mView;
	}

	/**
	 * setupBaseListFragment looks views up in mView, so it runs only after the superclass has set
	 * up the UI.
	 */
	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
	
		setupBaseListFragment();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without a list view nothing is written, and a later restore keeps the default index and
		// offset of 0.
		if(mListView != null){
			setListPositions();
			outState.putInt("activityListLastKnownPosition", mListPositionToRemember);
			outState.putInt("activityListLastKnownPositionPixelOffset", mListPositionOffset);
			// Stores the current configuration, not the field, so the restore compares against the
			// orientation at save time.
			outState.putBoolean("activityListLastOrientation", getResources().getBoolean(R.bool.isLandscapeTablet));
		}
	}

	
	/**
	 * Returning through back navigation jumps to the stored position without animation.
	 */
	@Override
	public void onBackRestore() {
		goToListViewPosition(false);
	}
	
	/**
	 * Subclasses return false to let clicks reach views behind this fragment.
	 */
	protected boolean shouldBlockClickingThrough(){
		return true;
	}
	
	protected void setupBaseListFragment() {
		// locate layout objects in the inflated xml
		View headerBarLayout = mView.findViewById(com.dralatix.conference13.R.id.headerBarLayout);
		
		// Subclasses may override findListView to locate a different widget.
		mListView = findListView(mView);

		mEmptyListTextView = (TextView) mView.findViewById(com.dralatix.conference13.R.id.empty);
		mEmptyDetailsView = mView.findViewById(com.dralatix.conference13.R.id.emptyDetailsView);

		mListLoadingProgressBar = (ProgressBar) mView.findViewById(com.dralatix.conference13.R.id.listLoadingProgressBar);
		// The spinner is optional in the layout and is tinted only when present.
		if (mListLoadingProgressBar != null) {
			mListLoadingProgressBar.getIndeterminateDrawable().setColorFilter(
					getResources().getColor(com.dralatix.conference13.R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);
		}

		mHeaderView = (ViewGroup) mView.findViewById(com.dralatix.conference13.R.id.header);
		mFooterView = (ViewGroup) mView.findViewById(com.dralatix.conference13.R.id.footer);

		// by default have the header bar layout invisible
		TextUtility.setViewVisibility(headerBarLayout, View.GONE);
		
		// The header bar is hidden before the background loads, so subclasses show it again if
		// they need it.
		setupBackgroundImage();

	}

	protected void setupBackgroundImage() {
		
		// The image loads unless the arguments set fragmentIgnoreBackground to true; a fragment
		// with no arguments always tries.
		if(getArguments() == null || getArguments().getBoolean("fragmentIgnoreBackground", false) == false){
    		//if we shouldnt ignore the background image try to get it
			QMFileManager fileManager = new QMFileManagerCore(mContext);
			// The file name comes from the style sheet's main background and is resolved inside
			// the Artifacts storage folder.
			String imagePath = fileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getStyleSheet().getMainBackground());
    		// Any failure while loading the picture is only logged under the Style key, leaving
    		// the fragment without a background image.
    		try {
    			//load the file from this filepath
    			qmQuickEvent.getQPicContext().with(mContext).load(imagePath ).into(getBackgroundQPicTarget());
    		}catch (Exception e) {
    			//something went wrong loading the qpic.. log it
    			QL.with(qmQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
    		}
  		}
	}
	
	protected LV findListView(View v) {
		return (LV) v.findViewById(com.dralatix.conference13.R.id.listView);
	}

	/**
	 * Captures the current scroll state; the offset changes only when the adapter has items and a
	 * first child exists, otherwise the previous offset stays. Example: first child top at -35
	 * gives an offset of -35, a row partly scrolled off.
	 */
	public void setListPositions() {
		if (mListView != null) {
			mListPositionToRemember = getListViewFirstVisiblePosition();
			
			if(getListViewAdapter() != null && getListViewAdapter().isEmpty() == false){
				if(mListView.getChildAt(0) != null){
					mListPositionOffset = mListView.getChildAt(0).getTop();
				}
			}
			
			mListLastOrientationLandscape = getResources().getBoolean(R.bool.isLandscapeTablet);
		}
	}
	
	/**
	 * With both values at 0, goToListViewPosition does nothing, so the list stays at its top.
	 */
	public void resetListPositions() {
		mListPositionToRemember = 0;
		mListPositionOffset = 0;
	}
	
	/**
	 * Hook that reads the first visible item from the concrete list widget.
	 */
	protected abstract int getListViewFirstVisiblePosition();

	protected abstract Adapter getListViewAdapter();

	
	/**
	 * Hook that scrolls the concrete widget so the given item sits the given pixels from the top,
	 * smoothly or at once.
	 */
	protected abstract void setListViewSelectionFromTop(final int listPositionToRemember,
			final int listPositionOffset, final boolean smoothScroll);
	
	protected void goToListViewPosition(final boolean smoothScroll) {
		
		// Skips the scroll when nothing was stored, which also avoids touching a possibly null
		// list view.
		if(mListPositionToRemember != 0 || mListPositionOffset != 0){
			
			// Posting runs the scroll after the view's pending work, so the newly set adapter's
			// rows exist first.
			mListView.post(new Runnable(){

				@Override
				public void run() {
					setListViewSelectionFromTop(mListPositionToRemember, mListPositionOffset, smoothScroll);		
				}
			
			});
		
		}
	}
	

	
	protected void showListView() {
		/**
		 * Make the empty View gone, make the ListView Visible.
		 */
		TextUtility.setViewVisibility(mListView, View.VISIBLE);
		TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
		TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
		TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
	}

	/**
	 * The details view is preferred over the plain text view when the layout has one.
	 */
	protected void showEmptyTextView() {

		if (mEmptyDetailsView == null) {
			TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.GONE);
		} else {
			TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
			TextUtility.setTextVisibility(mEmptyDetailsView, View.VISIBLE);
		}

		TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
	}

	protected void showLoadingLayout() {
		// Subclasses can return false from needToShowLoadingLayout to keep the current views
		// instead of the spinner.
		if(needToShowLoadingLayout()){
		
			TextUtility.setViewVisibility(mListView, View.GONE);

			if (mEmptyDetailsView == null) {
				TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
				TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
			} else {
				TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
				TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
			}		
			TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
		}

	}

	/**
	 * Shorthand with no image and no title; the string becomes the empty-list message.
	 */
	protected void setListAdapter(final Adapter adapter, final String header) {
		setListAdapter(adapter, 0, null, null, header);
	}

	protected void setListAdapter(final Adapter adapter, final int headerImageResource, final Drawable headerImageDrawable, final String headerTitle,
			final String headerMessage) {
		mAdapter = adapter;
		// A null or empty adapter shows the header message instead of the list, but is still set
		// on the widget and followed by a position restore.
		if (adapter == null || adapter.getCount() == 0) {
			setListHeaderMessage(headerImageResource, headerImageDrawable, headerTitle, headerMessage, false);
		} else {
			showListView();
		}

		setListViewAdapter(adapter);

		goToListViewPosition(false);
	}


	/**
	 * Shows the list even when the adapter is empty.
	 */
	protected void setListAdapter(final Adapter adapter) {
		mAdapter = adapter;
		
		showListView();

		setListViewAdapter(adapter);

		goToListViewPosition(false);
	}
	
	protected abstract void setListViewAdapter(final Adapter adapter);

	protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

	protected void setListHeaderMessage(final int headerImageResource, final Drawable headerImageDrawable, String headerTitle, String headerMessage) {
		setListHeaderMessage(headerImageResource, headerImageDrawable, headerTitle, headerMessage, false);
	}
	
	/**
	 * Does nothing when title and message are both empty. For the icon, a drawable wins over a
	 * resource ID, and with neither the icon is hidden.
	 */
	protected void setListHeaderMessage(final int headerImageResource, final Drawable headerImageDrawable, String headerTitle, String headerMessage, boolean fromQuickEvent) {
		if (!TextUtils.isEmpty(headerTitle) || !TextUtils.isEmpty(headerMessage)) {

			TextUtility.setText(mEmptyListTextView, headerMessage);
			if (mEmptyDetailsView != null) {
				ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.background_icon_imageView);
				TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.title_textView);
				TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.subtitle_textView);
				
				if (headerImageDrawable != null) {
					iconImageView.setImageDrawable(headerImageDrawable);
				} else if (headerImageResource != 0) {
					iconImageView.setImageResource(headerImageResource);
				} else {
					iconImageView.setVisibility(View.GONE);
				}
				
				// The title is drawn two units larger than the default text size and bold; the
				// subtitle uses the default size.
				TextUtility.setTextStyle(titleTextView, styleSheet.getDefaultTextSize()
						+ 2, fromQuickEvent?styleSheet.getBodyTextColor():styleSheet.getBodyTextColor(), Typeface.BOLD);
				TextUtility.setTextStyle(subtitleTextView, styleSheet.getDefaultTextSize(), fromQuickEvent?styleSheet.getBodyTextColor():styleSheet.getBodyTextColor(), Typeface.NORMAL);

				
				
				TextUtility.setText(titleTextView, headerTitle);
				TextUtility.setText(subtitleTextView, headerMessage);

				mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
			}
			
		    showEmptyTextView();			
		}
	}

	/**
	 * Makes the contents container visible before the subclass binds data into the list.
	 */
	@Override
	public void refresh() {
		super.refresh();

		// unhide everything
		ViewGroup keyContentsViewGroup = (ViewGroup) mView.findViewById(com.dralatix.conference13.R.id.contents);
		TextUtility.setViewVisibility(keyContentsViewGroup, View.VISIBLE);

		bindListViewContents();
	}

	/**
	 * Default makes showLoadingLayout always switch to the spinner.
	 */
	protected boolean needToShowLoadingLayout(){
		return true;
	}
	
	@Override
	protected String getAnalyticsViewKey() {
		return "listing:primary";
	}

	@Override
	protected String getAnalyticsKey() {
		return "Listing";
	}

	/**
	 * Closes the cursor but keeps the reference.
	 */
	protected void clearCursor() {
		if (mCursor != null)
			mCursor.close();
	}

	/**
	 * This method is intended for populating the adapter with the provided
	 * results.
	 */
	protected abstract void bindListViewContents();


	@Override
	public void onDestroy() {
		super.onDestroy();

		clearCursor();
	}

	/**
	 * Capturing here lets a later goToListViewPosition return to where the user left.
	 */
	public void onPause() {
		super.onPause();

		setListPositions();
	}

	/**
	 * Re-applies the stored position after a configuration change, without animation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    goToListViewPosition(false);

	}
}
