package com.dralatix.conference.start;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

/**
 * Pager adapter that serves one MainIconPageFragment per page of main icons.
 * A FragmentStatePagerAdapter is used so that pages scrolled off screen can be destroyed.
 */
public class MainIconPagerAdapter extends FragmentStatePagerAdapter {

    protected ArrayList<ViewGroup> mMainIconViews;
    protected QMQuickEvent qpEvent;
    protected int mPixelsAvailable;
    protected Context mContext;

    public MainIconPagerAdapter(Context context, FragmentManager fm, ArrayList<ViewGroup> mainIcons, int pixelsAvailable, QMQuickEvent mEvent){
        super(fm);
        mMainIconViews = mainIcons;
        qpEvent = mEvent;
        mPixelsAvailable = pixelsAvailable;
        mContext = context;
    }
    /*
     * Return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int arg) {
        // Each page gets the shared icon list plus its position in the arguments. The fragment
        // restores that position from the arguments in onCreate.
        final MainIconPageFragment fragment = new MainIconPageFragment();
        fragment.setMainIconViews(mMainIconViews, mPixelsAvailable);
        final Bundle args = new Bundle();
        args.putInt(QMBundleKeys.MAIN_SCREEN_PAGE_POSITION, arg);
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * Return the number of icon pages, rounding up to a full page.
     */
    @Override
    public int getCount() {
        int totalNumberOfIconsPerPage = ActivityUtility.getTotalNumberOfIconsPerPage(mContext);
        // Ceiling division: 10 visible components at 9 per page gives 2 pages, and 0 components
        // gives 0 pages. The per-page count must not be zero.
        int numberOfIconPages = (qpEvent.getVisibleComponentSize() + totalNumberOfIconsPerPage - 1) / totalNumberOfIconsPerPage;
        return numberOfIconPages;
    }
}
