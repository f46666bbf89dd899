/*
 * Runs a list screen inside an activity: it shows either the list or an empty-state placeholder,
 * and keeps the scroll position across pause and recreation. setupActivity looks up the list and
 * the two empty views. Subclasses implement the abstract list operations and call setListAdapter,
 * which uses the adapter's row count to choose between the list and the placeholder before handing
 * the adapter to setListViewAdapter. onPause records the first visible position and its pixel
 * offset. onSaveInstanceState writes them to the bundle, onCreate reads them back, and
 * goToListViewPosition applies them again. Both refresh and setRowContentView delegate to
 * bindListViewContents.
 */
package com.dralatix.qmactivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

@Deprecated
public abstract class QMListActivityBase<LV extends ViewGroup, Adapter extends ListAdapter> extends QMToolbarFragmentActivity {
	
	/**
	 * Sentinel for "no placeholder image": when setListHeaderMessage gets this and no drawable, it
	 * hides the icon.
	 */
	public static final int NONE = 0;

	 protected LV mListView;
	 protected View emptyListHeaderView;
	 protected TextView mEmptyListTextView;
	 protected View mEmptyDetailsView;
	 protected Adapter mAdapter;

	 /**
	  * Adapter position of the first visible row, captured in onPause; it stays 0 until something
	  * is saved.
	  */
	 protected int mListPositionToRemember = 0;
	 /**
	  * Top pixel of the first visible child, which is negative when that row is partly scrolled
	  * off. For example, position 12 with offset -40 restores row 12 scrolled 40px up.
	  */
	 protected int mListPositionOffset = 0;

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The bundle is null on a fresh start, so both fields keep their 0 defaults; the keys
		 // must match those written in onSaveInstanceState.
		 if(savedInstanceState != null){
			 // Restore last known list position and pixel offset.
			 mListPositionToRemember = savedInstanceState.getInt("activityListLastKnownPosition", 0);
			 mListPositionOffset = savedInstanceState.getInt("activityListLastKnownPositionPixelOffset", 0);
		 }
	 }
	 
	 @Override
	 protected void setupActivity() {
		 super.setupActivity();
		 // mListView has to be set here before showListView, showEmptyTextView,
		 // goToListViewPosition or onPause use it; either empty view may be null if the layout
		 // lacks it.
		 mListView = findListView();
	     mEmptyListTextView = (TextView) findViewById(R.id.empty);
	     mEmptyDetailsView = findViewById(R.id.emptyDetailsView);
	 }

	 /**
	  * Retrieve the list view for the activity to display.
	  *
	  * @return list view to display.
	  */
	 protected LV findListView() {
		 // Unchecked cast: the view with id listView must really be an LV for subclasses that use
		 // it as that type.
		 return (LV) findViewById(R.id.listView);
	 }

	 protected void goToListViewPosition() {
		 // Posting defers the selection until the list's pending layout has run, so the restored
		 // position applies to laid-out rows.
		 mListView.post(new Runnable() {
			 @Override
			 public void run() {
				 setListViewSelectionFromTop(mListPositionToRemember, mListPositionOffset);
			 }
		 });

	 }

	 @Override
	 protected void onPause() {
		 super.onPause();
		 if(mListView != null){
			 mListPositionToRemember = getListViewFirstVisiblePosition();
			 // The offset is read only when a first child exists; with a missing or empty adapter,
			 // the previously stored offset is kept.
			 if(getListViewAdapter() != null && !getListViewAdapter().isEmpty() && mListView.getChildAt(0) != null){
				 mListPositionOffset = mListView.getChildAt(0).getTop();
			 }
		 }
	 }

	 protected void setListAdapter(Adapter adapter, String message){
		// Passes no image and no title, so emptyMessage alone decides whether the placeholder
		// appears.
		setListAdapter(adapter, NONE, null, message);
	 }
	 
	 /**
	  * Display an empty text view stating the type of content for the list if the given adapter
	  * has no visible content to show, otherwise show the list, and configure the adapter.
	  *
	  * @param adapter adapter used to render list content
	  */
	 protected void setListAdapter(Adapter adapter, int placeholderImgResourceId, String placeholderTitle, String emptyMessage) {

		 mAdapter = adapter;

		 // A null adapter is handled like an empty one, and it is still passed to
		 // setListViewAdapter below.
		 if (adapter == null || adapter.getCount() == 0) {
			 ActivityUtility.showDebugMessage(this, "Nothing found in db");
			 // If both placeholderTitle and emptyMessage are blank, setListHeaderMessage changes
			 // nothing, so the current list or placeholder visibility stays as it was.
			 setListHeaderMessage(placeholderImgResourceId, placeholderTitle, emptyMessage);
		 } else {
			 ActivityUtility.showDebugMessage(this, adapter.getCount() + " rows found");
			 showListView();
		 }

		 // Runs in both branches, after visibility has been chosen.
		 setListViewAdapter(adapter);
	 }

	 protected void setListHeaderMessage(int imageId, String title, String emptyMessage){
		 setListHeaderMessage(imageId, null, title, emptyMessage);
	 }

	 protected void setListHeaderMessage(int imageId, Drawable image, String title, String emptyMessage){
		 // Does nothing unless a title or a message is present.
		 if(!TextUtils.isEmpty(title) || !TextUtils.isEmpty(emptyMessage)){
			 // Uses the details view (icon, title, subtitle) when the layout has one. Otherwise it
			 // falls back to the plain text view, which shows only the message and drops the
			 // title.
			 if(mEmptyDetailsView != null){
				 QMStyleSheet styleSheet = getStyleSheet();
				 mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
				 ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
				 TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
				 TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);

				 // A drawable wins over a resource id; the icon is hidden only when neither is
				 // given.
				 if(image != null){
					 iconImageView.setImageDrawable(image);
				 } else if(imageId != NONE){
					 iconImageView.setImageResource(imageId);
				 } else {
					 iconImageView.setVisibility(View.GONE);
				 }

				 TextUtility.setTextStyleSecondary(titleTextView, styleSheet);
				 TextUtility.setTextStyleSecondary(subtitleTextView, styleSheet);
				 TextUtility.setText(titleTextView, title);
				 TextUtility.setText(subtitleTextView, emptyMessage);				 
			 } else {
				 TextUtility.setText(mEmptyListTextView, emptyMessage);
			 }				 
			 showEmptyTextView();
		 }
	 }
	 
	 @Override
	 public void refresh(){
	     bindListViewContents();
	 }

	 protected abstract void bindListViewContents();
	 public abstract AdapterView.OnItemClickListener getItemClickListener();
	 protected abstract Adapter getListViewAdapter();
	 protected abstract int getListViewFirstVisiblePosition();
	 protected abstract void setListViewAdapter(Adapter adapter);
	 protected abstract void setListViewSelectionFromTop(int mListPositionToRemember, int mListPositionOffset);
	 
	 public void setRowContentView() {
		 bindListViewContents();
	 }

	 protected void showListView(){
		 mListView.setVisibility(View.VISIBLE);
		 TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
		 TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
	 }
	 
	 /**
	  * Hides the list and leaves exactly one empty view visible: the details view if it exists,
	  * else the text view.
	  */
	 protected void showEmptyTextView() {
		 mListView.setVisibility(View.GONE);
		 if(mEmptyDetailsView == null){
			 TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
			 TextUtility.setTextVisibility(mEmptyDetailsView, View.GONE);
		 } else {
			 TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
			 TextUtility.setTextVisibility(mEmptyDetailsView, View.VISIBLE);
		 }
	 }

	 /**
	  * Hides the list and both empty-state views.
	  */
	 protected void showLoadingLayout() {
         mListView.setVisibility(View.GONE);
         if(mEmptyDetailsView == null){
 			 TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
 			 TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
 		 } else {
 			 TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
 			 TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
 		 }
     }

	 @Override
	 protected String getAnalyticsViewKey(){
		 return "listing:primary";
	 }

	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 // The keys match those read in onCreate, so position and offset survive recreation.
		 outState.putInt("activityListLastKnownPosition", mListPositionToRemember);
		 outState.putInt("activityListLastKnownPositionPixelOffset", mListPositionOffset);
	 }
}
