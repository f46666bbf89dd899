package com.dralatix.conference.start;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * A fragment that represents one "Icon Page". It lays the icons of the current page out in a grid of rows
 * and fills empty spots in the grid with invisible dummy icons so the grid stays even.
 * The created layout is returned from onCreateView and used within the pager (see MainIconPagerAdapter).
 */
public class MainIconPageFragment extends Fragment {
    /**
     * The same icon views are shared with the adapter and every page fragment. Each page moves the
     * views it shows into its own row layouts.
     */
    private ArrayList<ViewGroup> mMainIconViews;
    private int mPixelsAvailable;
    private LinearLayout[] iconRowLayouts = null; //one row layout per grid row of the current page
    private LinearLayout pageLayout = null; //Main layout that will hold the children iconRowLayouts's (current page)
    private int pagePosition = -1; //current page of icons (zero indexed)

    /**
     * Must be called before onCreateView, which throws when no icon views are set. pixelsAvailable
     * is the height the icon grid may fill.
     */
    public void setMainIconViews(ArrayList<ViewGroup> mainIcons, int pixelsAvailable){
        mMainIconViews = mainIcons;
        this.mPixelsAvailable = pixelsAvailable;
    }

    /*
     * Called when the fragment is initially created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment shows the first page.
        pagePosition =  getArguments() != null ? getArguments().getInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION) : 0;
    }

    /*
     * Called when the Fragment's activity has been created and this
     * Fragment's view hierarchy instantiated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(outState == null){
            outState = new Bundle();
        }
        outState.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, pagePosition);
    }
 
    /**
     * actually creates the view of the layout.  This lays out the icons of the current page as a grid of rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int numOfColumns = QMQuickEventBase.HOME_NUMBER_OF_COLUMNS;
        final int numOfRows = QMQuickEventBase.HOME_NUMBER_OF_ROWS;
        // Example: 3 columns by 3 rows gives 9 icons per page, so page 2 starts at index 18.
        int totalNumberOfIconsPerPage  = numOfColumns * numOfRows;
        int currentColumnNumber = 1;
        int currentRowNumber = 1;

        if(mMainIconViews==null){
            throw new IllegalStateException("No main icon views for main icon fragment");
        }
        
        LayoutParams verticalPageLayoutParams = new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        verticalPageLayoutParams.gravity = Gravity.CENTER;
        
        LayoutParams rowLayoutParams = new LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        LayoutParams iconImageButtonLayoutParams = null;

        if(mMainIconViews != null && !mMainIconViews.isEmpty()){
            //Size the icons and their margins from the first icon and the space available on the screen.
            iconImageButtonLayoutParams = getMainIconLayoutParamsForDevice(mMainIconViews.get(0), numOfRows, numOfColumns);
            //the last icon of a row gets a right margin equal to its left margin
            LayoutParams lastIconRowForPageImageButtonLayoutParams = new LayoutParams((ViewGroup.MarginLayoutParams) iconImageButtonLayoutParams);
            lastIconRowForPageImageButtonLayoutParams.rightMargin = iconImageButtonLayoutParams.leftMargin;

            //this page holds the icons from startingIndex up to (not including) endingIndex
            int startingIndex = pagePosition * totalNumberOfIconsPerPage;
            int endingIndex;
            boolean pageIsFull;
            boolean lastIconJustAdded;
            // When a full page plus more than one further icon lies ahead, the page stops after
            // totalNumberOfIconsPerPage icons. Otherwise it runs to the end of the list.
            if(startingIndex + totalNumberOfIconsPerPage < mMainIconViews.size() - 1) {
                endingIndex = startingIndex + totalNumberOfIconsPerPage;
            }
            else {
                endingIndex = mMainIconViews.size();
            }
            for (int i = startingIndex; i < endingIndex; i++) {
                // startingIndex is a multiple of the page size, so the first pass always creates
                // the page layout and a fresh row array.
                pageIsFull = i % (totalNumberOfIconsPerPage) == 0;
                if (pageIsFull) {
                    pageLayout = new LinearLayout(this.getActivity());
                    pageLayout.setOrientation(LinearLayout.VERTICAL);
                    pageLayout.setGravity(Gravity.CENTER_VERTICAL);
                    pageLayout.setLayoutParams(verticalPageLayoutParams);
                    iconRowLayouts = new LinearLayout[numOfRows];
                }
                // Row and column counters are one-based, hence the -1 on every array index.
                LinearLayout iconRow = iconRowLayouts[currentRowNumber - 1];
                if (iconRow == null) {
                    iconRow = new LinearLayout(this.getActivity());
                    iconRow.setOrientation(LinearLayout.HORIZONTAL);
                    iconRow.setGravity(Gravity.CENTER_HORIZONTAL);
                    iconRow.setLayoutParams(rowLayoutParams);
                    iconRowLayouts[currentRowNumber - 1] = iconRow;
                }
                //any icon but the last one of a row is processed here
                LayoutParams layoutParamsForIcon = new LayoutParams((ViewGroup.MarginLayoutParams) iconImageButtonLayoutParams);
                // After the last column the column counter returns to 1 and the row counter
                // advances, wrapping back to 1 after the last row.
                if (currentColumnNumber < numOfColumns) {
                    currentColumnNumber++;
                    if(currentRowNumber == 1) {
                        // The first row gets no top margin so the grid starts flush with the top
                        // of the page.
                        layoutParamsForIcon.topMargin = 0;
                    }
                }
                //the last icon of a row is processed here, then the next row is started
                else {
                    layoutParamsForIcon = new LayoutParams((ViewGroup.MarginLayoutParams) lastIconRowForPageImageButtonLayoutParams);
                    if (currentRowNumber == 1) {
                        layoutParamsForIcon.topMargin = 0;
                    }
                    if (currentRowNumber < numOfRows) {
                        currentRowNumber++;
                    }
                    else {
                        currentRowNumber = 1;
                    }
                    currentColumnNumber = 1;
                }

                ViewGroup vg = mMainIconViews.get(i);
                vg.setLayoutParams(layoutParamsForIcon);
                // A view can have only one parent, so an icon held by another row is detached
                // first. An icon already in this row is not added again.
                if (vg.getParent() != null) {
                    ViewGroup parent = (ViewGroup) vg.getParent();
                    if(parent != iconRow) {
                        parent.removeView(vg);
                        iconRow.addView(vg);
                    }
                }
                else {
                    iconRow.addView(vg);
                }
                // The page is finished either on a page boundary or at the last icon of the list.
                // Both cases return from inside the loop.
                lastIconJustAdded = (i + 1) % (totalNumberOfIconsPerPage) == 0;
                if (lastIconJustAdded || (i + 1 == mMainIconViews.size())) {
                    //if the row needs to be filled with dummy icons to
                    //keep grid consistent - add them now
                    if (currentColumnNumber <= numOfColumns && currentColumnNumber != 1) {
                        //fill the remaining columns of the current row with invisible dummy icons
                        for (; currentColumnNumber <= numOfColumns; currentColumnNumber++) {
                            ImageButton butt = new ImageButton(getActivity());
                            butt.setVisibility(View.INVISIBLE);
                            butt.setBackgroundDrawable(mMainIconViews.get(0).getBackground());
                            LayoutParams layoutParamsForDummyIcon = new LayoutParams((ViewGroup.MarginLayoutParams) lastIconRowForPageImageButtonLayoutParams);
                            if (currentRowNumber == 1) {
                                layoutParamsForDummyIcon.topMargin = 0;
                            }
                            else{
                                layoutParamsForDummyIcon.topMargin = iconImageButtonLayoutParams.topMargin;
                            }
                            butt.setLayoutParams(layoutParamsForDummyIcon);
                            final LinearLayout lastRowToPopulateLayout = iconRowLayouts[currentRowNumber - 1];
                            lastRowToPopulateLayout.addView(butt);
                        }
                    }

                    // Determine if the rows need to be filled to keep square grid consistent: every missing
                    // row layout is created and given an invisible dummy icon.
                    for (int x = Math.max(1, currentRowNumber - 1); x <= numOfRows; x++) {
                        if(iconRowLayouts[x -1] == null){
                            LinearLayout iconRow2 = new LinearLayout(this.getActivity());
                            iconRow2.setOrientation(LinearLayout.HORIZONTAL);
                            iconRow2.setGravity(Gravity.CENTER_HORIZONTAL);
                            iconRow2.setLayoutParams(rowLayoutParams);
                            iconRowLayouts[x -1] = iconRow2;
                            // The placeholder is inflated without a parent and is attached to the
                            // new row below.
                            ViewGroup dummyVg = (ViewGroup) inflater.inflate(R.layout.main_icon, null);
                            ViewGroup _vg = mMainIconViews.get(0);
                            dummyVg.setVisibility(View.INVISIBLE);
                            ImageButton dummyIv = (ImageButton) dummyVg.findViewById(R.id.main_icon_image);
                            ImageButton _iv = (ImageButton) _vg.findViewById(R.id.main_icon_image);

                            TextView dummyTv = (TextView) dummyVg.findViewById(R.id.main_icon_name);
                            dummyTv.setText(" ");

                            Drawable drawable = _iv.getBackground();
                            dummyIv.setBackgroundDrawable(drawable);
                            LayoutParams layoutParamsForDummyIcon = new LayoutParams((ViewGroup.MarginLayoutParams) iconImageButtonLayoutParams);
                            dummyIv.setLayoutParams(layoutParamsForDummyIcon);
                            iconRow2.addView(dummyVg);
                        }
                    }

                    // Rows are added top to bottom; empty slots are skipped.
                    for(int row = 0; row < iconRowLayouts.length; row++){
                        if(iconRowLayouts[row] != null){
                            pageLayout.addView(iconRowLayouts[row]);
                        }
                    }
                    return pageLayout;
                }
            }
            //no icons on this page, return an empty page layout
            pageLayout = new LinearLayout(this.getActivity());
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            pageLayout.setGravity(Gravity.CENTER_VERTICAL);
            pageLayout.setLayoutParams(verticalPageLayoutParams);
            return pageLayout;
        }
        //no main icons at all, return an empty layout
        else{
            LinearLayout layout = new LinearLayout(this.getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(verticalPageLayoutParams);
            return layout;
        }
    }


    /**
     * Width example: screen 1080, icon 200, 3 columns gives 1080-600=480 spare, divided over 4
     * gaps is 120, so each icon slot is 320 wide. With no spare width the side margins are zeroed.
     */
    protected LinearLayout.LayoutParams getMainIconLayoutParamsForDevice(ViewGroup mainIconView, final int numberOfRows, final int numberOfColumns){
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageButton butt = (ImageButton)mainIconView.findViewById(R.id.main_icon_image);
        final TextView tv = (TextView)mainIconView.findViewById(R.id.main_icon_name);
        final int iconWidthInPixels = butt.getBackground().getMinimumWidth();
        int iconHeightInPixels = butt.getBackground().getMinimumHeight();

        //if the height of the textview is zero, we haven't calculated its dynamic size, so do it now
        if(tv.getMeasuredHeight() == 0) {
            String text = tv.getText().toString();
            tv.setText(text);
            tv.measure(0, 0);
        }
        iconHeightInPixels += tv.getMeasuredHeight();

        int screenWidthInPixels = ActivityUtility.getWindowWidth(getActivity());
        tv.setMaxWidth(iconWidthInPixels);

        int totalPixelWidthOfIcons = iconWidthInPixels * numberOfColumns;
        int excessWidthPixelsOutsideOfAllIcons = screenWidthInPixels - totalPixelWidthOfIcons;

        // the spare width is spread over one more gap than there are columns
        int availablePixelsPerIconForPadding = excessWidthPixelsOutsideOfAllIcons / (numberOfColumns +1);

        // One extra row is passed so the vertical spacing includes a gap past the last row.
        int availablePixelsPerIconForHeightPadding = calculateMainIconTopMarginInPixels(iconHeightInPixels, numberOfRows+1);
        if(availablePixelsPerIconForPadding >= 1){
            iconLayoutParams.width = iconWidthInPixels + availablePixelsPerIconForPadding;
            tv.setMaxWidth(iconWidthInPixels + availablePixelsPerIconForPadding);
        }
        else{
            iconLayoutParams.leftMargin =  0;
            iconLayoutParams.rightMargin =  0;
        }
        if(availablePixelsPerIconForHeightPadding >= 1){
            iconLayoutParams.topMargin = availablePixelsPerIconForHeightPadding;
        }
        return iconLayoutParams;
    }

    /**
     * Example: 1500 available, icon height 250, numberOfRows 4 gives 1500-1000=500 spare. That is
     * 125 per gap on a phone and 100 on a tablet. The result is negative when the icons exceed the
     * space, and the caller then leaves the top margin unset.
     */
    protected int calculateMainIconTopMarginInPixels(int iconHeight, int numberOfRows){
        int totalPixelHeightOfIcons = iconHeight * numberOfRows;
        int screenHeightAvailableForIcons = mPixelsAvailable;
        int excessHeightPixelsOutsideOfAllIcons = screenHeightAvailableForIcons - totalPixelHeightOfIcons;

        int availablePixelsPerIconForHeightPadding;
        if(ActivityUtility.isDeviceTablet(getContext())){
            availablePixelsPerIconForHeightPadding = excessHeightPixelsOutsideOfAllIcons / (numberOfRows + 1);
        }else{
            availablePixelsPerIconForHeightPadding = excessHeightPixelsOutsideOfAllIcons / numberOfRows;
        }

        return availablePixelsPerIconForHeightPadding;
    }
    
    /*
     * Called when the Fragment is no longer in use.  This is called
     * after onStop() and before onDetach().
     * Clear any loaded Icons
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Icon views are shared across pages, so they are detached here and a later page can adopt
        // them. removeAllViewsInLayout does this without requesting a new layout pass.
        if(iconRowLayouts != null) {
            for(LinearLayout view : iconRowLayouts) {
                if(view != null) {
                    view.removeAllViewsInLayout();
                }
            }
        }

        if(pageLayout != null) {
            pageLayout.removeAllViewsInLayout();
        }
    }
}
