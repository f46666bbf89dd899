package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class QMViewPagerFragment extends QMFragment implements
		ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
	protected TabLayout mTabLayout;
	protected ViewPager mViewPager;
	protected ArrayList<QMTabData> mListOfFragment = new ArrayList<>();
	protected int mTabIndex = 0;
	protected Target mTarget;
	
	private static final String STATE_TAB_INDEX = "ViewPagerFragmentTabState";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the selected tab after recreation; 0 is used when none was saved.
		if(savedInstanceState != null){
			mTabIndex = savedInstanceState.getInt(STATE_TAB_INDEX,0);
		}
	}	
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_TAB_INDEX, mTabIndex);
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mTabLayout = (TabLayout) view.findViewById(R.id.tablayout);

		String path;


		QMFileManager fileManager = new QMFileManagerCore(mContext);
		// The background image is loaded from the locally stored artifacts folder.
		path =  fileManager.getCompleteFilePath(
				qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts,
				getStyleSheet().getMainBackground());

		qmQuickEvent.getQPicContext().with(mContext).load(path)
				.into(getBackgroundQPicTarget());

		mTabLayout.addOnTabSelectedListener(this);	
	}
	
	@Override
	protected void styleViews(){
        TextUtility.setTabStyle(mTabLayout, getStyleSheet());
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.tab_strip_fragment_pager;
	}

	/**
	 * This method will be invoked when the current page is scrolled, either as
	 * part of a programmatically initiated smooth scroll or a user initiated
	 * touch scroll.
	 * 
	 * @param position
	 *            Position index of the first page currently being displayed.
	 *            Page position+1 will be visible if positionOffset is nonzero.
	 * @param positionOffset
	 *            Value from [0, 1) indicating the offset from the page at
	 *            position.
	 * @param positionOffsetPixels
	 *            Value in pixels indicating the offset from position.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * This method will be invoked when a new page becomes selected.
	 * 
	 * @param position
	 *            Position index of the new selected page.
	 */

	@Override
	public void onPageSelected(int position) {
		// Assumes mListOfFragment has one entry per pager page, in the same order.
		setActivityTitle(mListOfFragment.get(position).getTabTitle());
	}

	/**
	 * Called when the scroll state changes. Useful for discovering when the
	 * user begins dragging, when the pager is automatically settling to the
	 * current page, or when it is fully stopped/idle.
	 * 
	 * @param state
	 *            The new scroll state.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void refresh() {
		// Negated while refreshing so onTabSelected does not overwrite the saved index
		mTabIndex = -mTabIndex;
		super.refresh();
		mTabIndex = -mTabIndex;
		// Restores the saved tab; getTabAt returns null if the rebuilt layout has fewer tabs than
		// the saved index.
		TabLayout.Tab savedTab = mTabLayout.getTabAt(mTabIndex);
		if (savedTab != null) {
			savedTab.select();
		}
		
		// Only a QMTabsPagerAdapter can hand back the page fragment, which is refreshed too since
		// its content is not rebuilt by the tab reselection.
		if(mViewPager.getAdapter() instanceof QMTabsPagerAdapter){						
			QMTabsPagerAdapter tabsPagerAdapter = (QMTabsPagerAdapter)mViewPager.getAdapter();
			QMFragment fragment = tabsPagerAdapter.getQMFragment(mTabIndex);
			if (fragment != null) 
			{				
				fragment.refresh();
			}
		}
	}
	
	@Override
	protected void bindContents() {
        super.bindContents();
        // Cleared so a rebind does not append tabs after the previous set.
        mListOfFragment.clear();
    }

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// A negative index marks a refresh in progress; selections then are ignored.
		if (mTabIndex >= 0) {
			mTabIndex = tab.getPosition();
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

}
