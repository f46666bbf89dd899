/*
 * FragmentPagerAdapter backed by a list of QMTabData, where each position yields that entry's
 * fragment, title and icon. Because it also implements QMIconPagerAdapter, a QMIconTabLayout can
 * show the icons. An optional notification provider can append a badge to the titles. The list is
 * held by reference, so clearContents also empties the caller's list.
 */
package com.dralatix.qmactivity.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMTabsPagerAdapter extends FragmentPagerAdapter implements QMFragmentPagerAdapter, QMIconPagerAdapter {

	private ArrayList<QMTabData> mListOfFragments;
	private QMNotificationProvider mNotificationProvider;

	public QMTabsPagerAdapter(FragmentManager fm, ArrayList<QMTabData> listOfFragments) {
		super(fm);
		mListOfFragments = listOfFragments;
	}

	public QMTabsPagerAdapter(FragmentManager fm, ArrayList<QMTabData> listOfFragments, QMNotificationProvider notificationProvider) {
		this(fm, listOfFragments);
		mNotificationProvider = notificationProvider;
	}

	@Override
	public Fragment getItem(int i) {
		return getQMFragment(i);
	}

	public QMFragment getQMFragment(int i) {
		// Positions outside the list give null instead of throwing; getIcon and getPageTitle index
		// the list directly with no range check.
		if (i >=0 && i < mListOfFragments.size()){
			return mListOfFragments.get(i).getFragment();
		}
		return null;
	}

	@Override
    public int getIcon(int pos) {
        return mListOfFragments.get(pos).getIcon();
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);

		// Once the list has shrunk, a position at or beyond the new count no longer exists. The
		// fragment is therefore removed from its manager, not only detached by the superclass.
		if(position >= getCount()) {
		    FragmentManager manager = ((Fragment) object).getFragmentManager();
		    FragmentTransaction trans = manager.beginTransaction();
		    trans.remove((Fragment) object);
		    trans.commit();
		}
	}

	@Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // After every update, the background of each tab fragment's view is cleared; fragments
        // whose view is not yet created are skipped.
        if(mListOfFragments != null ){
        	for (QMTabData data : mListOfFragments){
        		View view = data.getFragment().getView();
        		if(view != null){
        			view.setBackgroundResource(0);
        		}
        	}
        }
    }


	@Override
	public int getCount() {
		return mListOfFragments.size();
	}

    public void clearContents() {
        mListOfFragments.clear();
        notifyDataSetChanged();
    }

	@Override
	public CharSequence getPageTitle(int position) {
		if(mNotificationProvider != null) {
			String unReadBadge = mNotificationProvider.getNotificationTextByPosition(position);

			// Example: title "Chat" with badge text "3" gives "Chat (3)"; an empty or null badge
			// leaves the plain title.
			if (!TextUtility.isEmpty(unReadBadge)) {
				return mListOfFragments.get(position).getTabTitle() + " (" + unReadBadge + ")";
			}
		}

		return mListOfFragments.get(position).getTabTitle();
	}


	@Override
	public Fragment getFragmentAtPosition(int position) {
		return getQMFragment(position);
	}

}
