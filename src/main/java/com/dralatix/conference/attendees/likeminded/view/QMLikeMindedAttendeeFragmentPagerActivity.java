/*
 * Pager activity that reacts to the hosted fragment's page changes by invalidating the options
 * menu, which makes Android rebuild the menu for the newly shown tab.
 */
package com.dralatix.conference.attendees.likeminded.view;

import com.dralatix.qmactivity.tabs.QMFragmentPagerActivity;

/**
 * Hosts the like-minded attendees component's main fragment, the {@link LikeMindedAttendeePagerFragment}
 * with the attendee list and the like-minded list as tabs. Each tab brings its own options menu,
 * so the menu is rebuilt when the page changes.
 */
public class QMLikeMindedAttendeeFragmentPagerActivity extends QMFragmentPagerActivity
        implements LikeMindedAttendeePagerFragment.OnLikeMindedAttendeePageSelectedListener {

    @Override
    public void onPageSelected(int page) {
        invalidateOptionsMenu();
    }
}
