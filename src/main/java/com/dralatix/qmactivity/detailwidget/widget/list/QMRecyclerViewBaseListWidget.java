package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.soldebex.pdf.tools.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

/**
 * Renders adapter rows into a plain layout instead of a scrolling list, showing at most
 * getMaxNumberOfRowsToShow() rows until expanded; the expander button toggles between the short
 * and full list.
 */
public class QMRecyclerViewBaseListWidget extends QMWidget implements QMBaseListWidgetInterface {

    private boolean mShowEntireList = false;

    protected BaseAdapter mViewAdapter;
    protected ViewGroup mPseudoListLayout, mContainerLayout;
    protected Button mPseudoListExpanderButton;

    private Localer mLocaler;

    public QMRecyclerViewBaseListWidget(Context context, QMContext qmContext, BaseAdapter dataAdapter, QMStyleSheet styleSheet, Localer localer){
        super(context, qmContext, styleSheet);
        mViewAdapter = dataAdapter;
        mLocaler = localer;
    }

    /**
     * When showEntireList is true every row is always rendered and the expander button stays
     * hidden.
     */
    public QMRecyclerViewBaseListWidget(Context context, QMContext qmContext, BaseAdapter dataAdapter, QMStyleSheet styleSheet, Localer localer, boolean showEntireList){
        super(context, qmContext, styleSheet);
        mViewAdapter = dataAdapter;
        mLocaler = localer;
        mShowEntireList = showEntireList;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        // The ids stored here are the ones setupView reads back; a widget layout lacking any of
        // them leaves the matching field null.
        viewHolder.putViewFromParent(getView(), R.id.container);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.pseudoListLayout);
        viewHolder.putViewFromParent(getView(), com.dralatix.conference13.R.id.pseudoListExpander);

        return viewHolder;
    }

    @Override
    public void setupView(View view){
        super.setupView(view);

        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder)thisView.getTag();
        if (viewHolder != null){
            mContainerLayout = (ViewGroup)viewHolder.get(R.id.container);
            mPseudoListLayout = (ViewGroup)viewHolder.get(com.dralatix.conference13.R.id.pseudoListLayout);
            mPseudoListExpanderButton = (Button)viewHolder.get(com.dralatix.conference13.R.id.pseudoListExpander);
            // Empties the row layout so a re-setup does not keep rows from an earlier bind.
            clearListView();
            mPseudoListExpanderButton.setOnClickListener(getShowMoreOnClickListener());
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    protected void clearListView(){
        mPseudoListLayout.removeAllViewsInLayout();
    }

    @Override
    public void styleView() {
        getView().setBackgroundColor(Color.TRANSPARENT);
        TextUtility.setTextSize(mPseudoListExpanderButton, mStyleSheet.getDefaultTextSize());
        BitmapDrawableUtility.styleButton(mPseudoListExpanderButton,
                mStyleSheet.isThemeTransparent() ? Color.WHITE : mStyleSheet.getHeaderBarColor());
        TextUtility.setTextColor(mPseudoListExpanderButton, mStyleSheet.isThemeTransparent() ? mStyleSheet.getHeaderBarColor() : Color.WHITE);

    }

    /**
     * Adds only the rows not already present. Expanding appends rows from the short-list end
     * onwards; collapsing removes the rows past the short list, so existing child views are reused
     * rather than rebuilt.
     */
    @Override
    public void bindView(View v) {

        int startingIndex;
        int amountToShow;
        int numberOfViewsToReview;

        //set the amount we want to show based on the state of the button
        //also keep track of where we want to start from
        if (isShowMore() || shouldShowAll() || mShowEntireList) {
            amountToShow = mViewAdapter.getCount();
            //if button has been toggled
            TextUtility.setText(mPseudoListExpanderButton, mLocaler.getString(L.BUTTON_SHOW_LESS));
            //if the current child count is equal to the list count then we want to only start from the old starting point
            if (mPseudoListLayout.getChildCount() == getChildCountForRows(amountToShow)) {
                startingIndex = mViewAdapter.getCount();
            } else {
                //if not, we want to start from the bottom of the list view before the button was pushed
                if (mPseudoListLayout.getChildCount() == 0) {
                    startingIndex = 0;
                } else {
                    // Some rows are present, taken to be the short list, so rows are appended
                    // after them; e.g. 3 shown of 10, rows 3 to 9 are added.
                    startingIndex = getMaxNumberOfRowsToShow();
                }
            }
        } else {
            amountToShow = getMaxNumberOfRowsToShow();
            //if button has been reset
            TextUtility.setText(mPseudoListExpanderButton, mLocaler.getString(L.BUTTON_SHOW_MORE));
            startingIndex = 0;
            //remove the layout
            if (mPseudoListLayout.getChildCount() > 0) {
                if (mPseudoListLayout.getChildCount() > amountToShow) {
                    // Counts the child views beyond the short list, e.g. 10 rows with 3 kept
                    // removes 7 views starting at index 3. Header views added to the layout are
                    // counted as well.
                    int shortListChildCount = getChildCountForRows(amountToShow);
                    numberOfViewsToReview = mPseudoListLayout.getChildCount() - shortListChildCount;
                    mPseudoListLayout.removeViews(shortListChildCount, numberOfViewsToReview);
                    startingIndex = amountToShow;
                } else {
                    // The short list is already present, so nothing is added.
                    startingIndex = amountToShow;
                }
            }


        }

        //show or hide the button if over amount of rows to show - entire list should always be shown
        //and not have the button
        if (!mShowEntireList && mViewAdapter.getCount() > getMaxNumberOfRowsToShow()) {
            TextUtility.setViewVisibility(mPseudoListExpanderButton, View.VISIBLE);
        } else {
            TextUtility.setViewVisibility(mPseudoListExpanderButton, View.GONE);
        }


        // A header is added whenever the header id changes from the previous row; because this
        // starts at 0, a first row whose id is 0 gets no header, and the same holds for adapters
        // that are not QMWidgetListAdapter.
        long prevId = startingIndex > 0 ? getHeaderId(startingIndex - 1) : 0;
        //add a view in a for loop
        for (int i = startingIndex; i < amountToShow; i++) {
            //check for headers
            if(getHeaderId(i) != prevId){
                mPseudoListLayout.addView(getHeaderView(i));
                prevId = getHeaderId(i);
            }
            View view = mViewAdapter.getView(i, null, mPseudoListLayout);
            mPseudoListLayout.addView(view);

            // Only the last rendered row gets rounded bottom corners, and only when no expander
            // button sits beneath it.
            if (i == amountToShow - 1) {
                //set the alternate widget for the last widget on detail pages
                if (mPseudoListExpanderButton.getVisibility() == View.GONE) {
                    setRoundedCornersForLastWidget(view);
                }
            }
        }
    }

    //set rounded corners on last widget
    public void setRoundedCornersForLastWidget(View view) {
        View layout = view.findViewById(com.dralatix.conference13.R.id.multiTextLayout);
        if (layout != null) {
            // The resource is expected to be a GradientDrawable; the cast fails with
            // ClassCastException otherwise.
            GradientDrawable gd = (GradientDrawable) mContext.getResources().getDrawable(com.dralatix.conference13.R.drawable.bg_rounded_bottom_no_color);
            gd.setColor(mStyleSheet.getBackgroundColor());
            layout.setBackgroundDrawable(gd);
        }
    }

    @Override
    protected int getLayout() {
        return com.dralatix.conference13.R.layout.list_view_pseudo;
    }

    private int getChildCountForRows(int rows) {
        int count = 0;
        long prevId = 0;
        for (int i = 0; i < rows; i++) {
            long headerId = getHeaderId(i);
            if (headerId != prevId) {
                count++;
                prevId = headerId;
            }
            count++;
        }
        return count;
    }

    protected int getMaxNumberOfRowsToShow(){
        // Caps the short list at 3 rows, or fewer when the adapter holds fewer; e.g. 2 rows gives
        // 2, 10 rows gives 3.
        return mViewAdapter.getCount() < 3 ? mViewAdapter.getCount() : 3;
    }

    /**
     * Subclasses override this to force the full list regardless of the button state.
     */
    protected boolean shouldShowAll(){
        return false;
    }



    // Making sure if mViewAdapter is instance of QMWidgetListAdapter for headers
    public View getHeaderView(int position) {
        // Returns null for other adapter types; bindView only asks for a header when getHeaderId
        // differs from 0, which never happens for those adapters.
        return mViewAdapter instanceof QMWidgetListAdapter ? ((QMWidgetListAdapter)mViewAdapter).getHeaderView(position, null, mPseudoListLayout) : null;
    }

    protected long getHeaderId(int position){
        return mViewAdapter instanceof QMWidgetListAdapter ? ((QMWidgetListAdapter)mViewAdapter).getHeaderId(position) : 0;
    }

    @Override
    protected void showSectionContent(boolean animate) {
        // The flag decides visibility directly: true shows the container, false hides it.
        mContainerLayout.setVisibility(animate ? View.VISIBLE : View.GONE);
    }
}
