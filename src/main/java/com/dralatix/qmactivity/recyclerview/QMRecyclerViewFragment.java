/*
 * Hosts a RecyclerView list and keeps its scroll position across pause, state saving and rotation,
 * switching between the list, an empty-message panel and a loading spinner. Subclasses supply the
 * actual scrolling and adapter calls through the abstract hooks. setListPositions captures the
 * first visible position and its top offset, and goToListViewPosition replays them after the next
 * layout pass. The position fields are restored in both onCreate and onCreateView; onCreateView
 * also shifts the offset when the landscape-tablet flag differs from the saved one. initUI must
 * run after onCreateView, because setupBaseListFragment looks up its views inside mView.
 */
package com.dralatix.qmactivity.recyclerview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevan.sdkui.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.utility.TextUtility;

public abstract class QMRecyclerViewFragment<Adapter extends RecyclerView.Adapter> extends QMFragment {

    /**
     * Bundle keys for the saved first-visible position, its pixel offset and the landscape-tablet
     * flag, written in onSaveInstanceState and read back in onCreate and onCreateView.
     */
    private static final String ACTIVITY_LIST_LAST_POSITION = "ACTIVITY_LIST_LAST_POSITION";
    private static final String ACTIVITY_LIST_LAST_POSITION_OFFSET = "ACTIVITY_LIST_LAST_POSITION_OFFSET";
    private static final String ACTIVITY_LIST_LAST_ORIENTATION = "ACTIVITY_LIST_LAST_ORIENTATION";
    protected android.support.v7.widget.RecyclerView mRecyclerView;

    protected TextView mEmptyListTextView;
    protected View mEmptyDetailsView;
    /**
     * Adapter position of the first visible item; together with a zero offset, a zero here means
     * nothing to restore.
     */
    protected int mListPositionToRemember = 0;
    /**
     * Top of the first attached child relative to the RecyclerView, in pixels; it is negative when
     * that child is partly scrolled off.
     */
    protected int mListPositionOffset = 0;
    /**
     * Value of the isLandscapeTablet resource at the moment the position was last captured or
     * saved.
     */
    protected boolean mListLastOrientationLandscape = false;
    protected ProgressBar mListLoadingProgressBar;

    protected Adapter mAdapter;

    protected FloatingActionButton mFloatingActionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mListPositionToRemember = savedInstanceState.getInt(ACTIVITY_LIST_LAST_POSITION, 0);
            mListPositionOffset = savedInstanceState.getInt(ACTIVITY_LIST_LAST_POSITION_OFFSET, 0);
            mListLastOrientationLandscape = savedInstanceState.getBoolean(ACTIVITY_LIST_LAST_ORIENTATION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // mView comes from the superclass and is used directly by the click-blocking step below.
        mView = super.onCreateView(inflater, container, savedInstanceState);

        // An empty click listener on the root consumes taps on its blank areas, so they do not
        // fall through to views beneath this fragment.
        if(shouldBlockClickingThrough()){
            mView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {}
            });
        }

        // The default for the flag is the current resource value, so a missing key never counts as
        // an orientation change.
        if (savedInstanceState != null) {
            mListPositionToRemember = savedInstanceState.getInt(ACTIVITY_LIST_LAST_POSITION, 0);
            mListPositionOffset = savedInstanceState.getInt(ACTIVITY_LIST_LAST_POSITION_OFFSET, 0);
            mListLastOrientationLandscape = savedInstanceState.getBoolean(ACTIVITY_LIST_LAST_ORIENTATION, getResources().getBoolean(R.bool.isLandscapeTablet));
            // Shifts the offset by the width/height difference. Example: saved landscape, width
            // 800, height 1200, offset -100 gives -100 + (800 - 1200) = -500.
            if (mView != null && mListLastOrientationLandscape != getResources().getBoolean(R.bool.isLandscapeTablet)) {
                if(mListLastOrientationLandscape) {
                    mListPositionOffset += mView.getWidth() - mView.getHeight();
                } else {
                    mListPositionOffset += mView.getHeight() - mView.getWidth();
                }
            }
        }
        return mView;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // The superclass runs first, then the list views are looked up in mView.
        super.initUI(savedInstanceState);
        setupBaseListFragment();
    }

    /**
     * Refreshes the fields from the live list before writing them; the orientation flag written is
     * the current one, which onCreateView later compares against.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRecyclerView != null) {
            setListPositions();
            outState.putInt(ACTIVITY_LIST_LAST_POSITION, mListPositionToRemember);
            outState.putInt(ACTIVITY_LIST_LAST_POSITION_OFFSET, mListPositionOffset);
            outState.putBoolean(ACTIVITY_LIST_LAST_ORIENTATION, getResources().getBoolean(R.bool.isLandscapeTablet));
        }
    }

    @Override
    public void onBackRestore() {
        // Re-applies the remembered scroll position when the fragment is shown again after back
        // navigation.
        goToListViewPosition();
    }

    /**
     * Returning false lets clicks pass through the root view.
     */
    protected boolean shouldBlockClickingThrough(){
        return true;
    }

    /**
     * Subclasses that override this must call it, or the recycler, empty-state and spinner fields
     * stay unassigned.
     */
    @CallSuper
    protected void setupBaseListFragment() {
        View headerBarLayout = mView.findViewById(com.dralatix.conference13.R.id.headerBarLayout);

        mRecyclerView = findRecyclerView(mView);
        mEmptyListTextView = (TextView) mView.findViewById(com.dralatix.conference13.R.id.empty);
        mEmptyDetailsView = mView.findViewById(com.dralatix.conference13.R.id.emptyDetailsView);
        mListLoadingProgressBar = (ProgressBar) mView.findViewById(com.dralatix.conference13.R.id.listLoadingProgressBar);
        if (mListLoadingProgressBar != null) {
            // SRC_IN keeps the spinner's shape and alpha but replaces its color with the splash
            // spinner color.
            mListLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(com.dralatix.conference13.R.color.splash_spinner_color), PorterDuff.Mode.SRC_IN);
        }
        TextUtility.setViewVisibility(headerBarLayout, View.GONE);
        setupBackgroundImage();
    }


    protected void setupBackgroundImage(){
        // The background is loaded unless the arguments carry fragmentIgnoreBackground set to
        // true; no arguments at all means it is loaded.
        if(getArguments() == null || !getArguments().getBoolean("fragmentIgnoreBackground", false)){
            QMFileManager fileManager = new QMFileManagerCore(mContext);
            // The image path is resolved from the stylesheet's main background inside the
            // Artifacts storage folder.
            final String imagePath = fileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, getStyleSheet().getMainBackground());
            try {
                // Any exception from the image load is caught and logged at info level under the
                // Style key, so a failed background never stops setup.
                qmQuickEvent.getQPicContext().with(mContext).load(imagePath).into(getBackgroundQPicTarget());
            } catch (Exception e) {
                QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Style).i(QL.logFragment(this));
            }
        }
    }

    /**
     * Override point for layouts whose list uses a different id.
     */
    protected RecyclerView findRecyclerView(View view){
        return (RecyclerView) view.findViewById(com.dralatix.conference13.R.id.recyclerView);
    }

    /**
     * A RecyclerView set here is replaced when setupBaseListFragment runs later.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView(){
        return this.mRecyclerView;
    }

    /**
     * The offset changes only when the adapter has items and a first child is attached; otherwise
     * the previous offset is kept.
     */
    protected void setListPositions() {
        if (mRecyclerView != null) {
            mListPositionToRemember = getListViewFirstVisiblePosition();
            if(getListViewAdapter() != null && getListViewAdapter().getItemCount() != 0 && mRecyclerView.getChildAt(0) != null) {
                mListPositionOffset = mRecyclerView.getChildAt(0).getTop();
            }
            mListLastOrientationLandscape = mContext.getResources().getBoolean(R.bool.isLandscapeTablet);
        }
    }

    /**
     * With both values at zero, goToListViewPosition does nothing until positions are captured
     * again; the orientation flag is left as it is.
     */
    protected void resetListPositions() {
        mListPositionToRemember = 0;
        mListPositionOffset = 0;
    }

    protected void goToListViewPosition() {
        // Posting defers the subclass scroll until after pending layout, so it applies to a
        // laid-out list; mRecyclerView must be non-null whenever either value is non-zero.
        if(mListPositionToRemember != 0 || mListPositionOffset != 0) { // only want to move if the position offset are set aside from being initialized
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    setListViewSelectionFromTop(mListPositionToRemember, mListPositionOffset);
                }
            });
        }
    }

    protected void showListView(){
        TextUtility.setViewVisibility(mRecyclerView, View.VISIBLE);
        TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
        TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
    }

    /**
     * Subclasses can return false from needToShowLoadingLayout to keep the current views as they
     * are.
     */
    protected void showLoadingLayout(){
        if(needToShowLoadingLayout()) {
            TextUtility.setViewVisibility(mRecyclerView, View.GONE);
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
     * Order: store the adapter, show the list, hand the adapter to the subclass, then restore the
     * scroll position.
     */
    protected void setListAdapter(Adapter listAdapter){
        this.mAdapter = listAdapter;
        showListView();
        setListViewAdapter(listAdapter);
        goToListViewPosition();
    }

    /**
     * Passes no image and no title, so only the message shows and the icon is hidden.
     */
    protected void setListAdapter(Adapter listAdapter, String message) {
        setListAdapter(listAdapter, 0, null, null, message);
    }

    /**
     * Unlike the one-argument form, this version shows the empty state for a null or empty adapter
     * and does not restore the scroll position; the adapter is handed to the subclass either way.
     */
    protected void setListAdapter(Adapter listAdapter, int imageResource, Drawable imageDrawable, String title, String message) {
        this.mAdapter = listAdapter;
        if (listAdapter == null || listAdapter.getItemCount() == 0) {
            setListHeaderMessage(imageResource, imageDrawable, title, message, false);
        } else {
            showListView();
        }
        setListViewAdapter(listAdapter);
    }

    protected void setListHeaderMessage(int imageResource, Drawable imageDrawable, String title, String message) {
        setListHeaderMessage(imageResource, imageDrawable, title, message, false);
    }

    /**
     * When both title and message are empty, nothing changes, including visibility.
     */
    protected void setListHeaderMessage(int imageResource, Drawable imageDrawable, String title, String message, boolean inQuickEvent) {
        if(!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)){
            TextUtility.setText(mEmptyListTextView, message);
            if(mEmptyDetailsView != null) {
                ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.background_icon_imageView);
                TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.title_textView);
                TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(com.dralatix.conference13.R.id.subtitle_textView);

                // A drawable takes precedence over a resource id; with neither, the icon is
                // hidden.
                if(imageDrawable != null) {
                    iconImageView.setImageDrawable(imageDrawable);
                } else if(imageResource != 0) {
                    iconImageView.setImageResource(imageResource);
                } else {
                    // This method only hides the icon; nothing here makes it visible again.
                    iconImageView.setVisibility(View.GONE);
                }

                // The title uses the default text size plus 2 in bold, so a default of 14 gives
                // 16; the subtitle keeps the default size.
                TextUtility.setTextStyle(titleTextView,
                        styleSheet.getDefaultTextSize() + 2,
                        inQuickEvent ? styleSheet.getBodyTextColor(): styleSheet.getBodyTextColor(),
                        Typeface.BOLD);
                TextUtility.setTextStyle(subtitleTextView,
                        styleSheet.getDefaultTextSize(),
                        inQuickEvent ? styleSheet.getBodyTextColor(): styleSheet.getBodyTextColor(),
                        Typeface.NORMAL);

                TextUtility.setText(titleTextView, title);
                TextUtility.setText(subtitleTextView, message);

                // The empty-state panel takes the stylesheet's background color.
                mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
            }
            showEmptyTextView();
        }
    }

    /**
     * The detail panel is preferred when the layout has one, and the plain text view is the
     * fallback; the spinner is hidden in both cases.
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

    /**
     * Read by setListPositions as the position to remember.
     */
    protected abstract int getListViewFirstVisiblePosition();

    /**
     * Called from goToListViewPosition with the remembered position and pixel offset.
     */
    protected abstract void setListViewSelectionFromTop(int position, int y);

    /**
     * Called by both setListAdapter forms to attach the adapter, which may be null.
     */
    protected abstract void setListViewAdapter(Adapter adapter);

    /**
     * Used by setListPositions to check whether there are items before reading a child's offset.
     */
    protected abstract Adapter getListViewAdapter();

    /**
     * Not called in this class; subclasses provide the animated scroll.
     */
    protected abstract void smoothScrollToPosition(int position);

    @Override
    public void refresh(){
        super.refresh();
        // After the superclass refresh, the contents container is shown again.
        TextUtility.setViewVisibility((ViewGroup) mView.findViewById(com.dralatix.conference13.R.id.contents), View.VISIBLE);
    }

    protected boolean needToShowLoadingLayout() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:primary";
    }

    /**
     * No-op hook run from onDestroy after the superclass has finished.
     */
    protected void clearCursor() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCursor();
    }

    @Override
    public void onPause() {
        // Captures the position on pause, so a later save or restore has current values.
        super.onPause();
        setListPositions();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the remembered position after a configuration change delivered to this
        // fragment.
        goToListViewPosition();
    }

    /**
     * Inner, not static, class, because its layout error handler logs through the fragment's
     * qmContext.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           final int position) {

            // The scroll direction comes from this layout manager's own
            // computeScrollVectorForPosition.
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        // Caps the distance used to compute the duration, so a dx of 4000 is timed
                        // as 1500 and long jumps take no longer than a 1500-pixel scroll.
                        protected int calculateTimeForScrolling(int dx) {
                            final int maxDistance = 1500;
                            if(dx > maxDistance)
                                dx = maxDistance;
                            return super.calculateTimeForScrolling(dx);
                        }
                    };

            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException during layout is caught and logged, and the pass ends
            // without laying out the children.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // Layout failures are logged instead of crashing
                QL.with(qmContext, this).e("Exception during onLayoutChildren()", e);
            }
        }

    }

    /**
     * Draws a horizontal line under each item and reserves room for it.
     */
    public static class SeparatorDecoration extends RecyclerView.ItemDecoration {

        private final Paint mPaint;

        public SeparatorDecoration(Context context, @ColorInt int color, float heightDp) {
            mPaint = new Paint();
            mPaint.setColor(color);
            // Converts the dp height to pixels; 1dp at density 2 gives a 2px stroke.
            final float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    heightDp, context.getResources().getDisplayMetrics());
            mPaint.setStrokeWidth(thickness);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // getViewAdapterPosition returns NO_POSITION (-1) for items being removed, which is
            // still below the count, so those items keep their spacing.
            final int position = params.getViewAdapterPosition();
            // The bottom inset equals the stroke width truncated to an int.
            if (position < state.getItemCount())
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
            else
                outRect.setEmpty(); // item has no spacing
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Moving the line half a stroke below the item's bottom centres it in the inset gap; a
            // 3px stroke gives an offset of 1.
            final int offset = (int) (mPaint.getStrokeWidth() / 2);
            for (int i = 0; i < parent.getChildCount(); i++) {
                final View view = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                final int position = params.getViewAdapterPosition();
                if (position < state.getItemCount()) {
                    c.drawLine(view.getLeft(), view.getBottom() + offset, view.getRight(), view.getBottom() + offset, mPaint);
                }
            }
        }
    }
}
