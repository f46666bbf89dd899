/*
 * Lets callers reach the fragment at a pager position without knowing the adapter class.
 */
package com.dralatix.qmactivity.tabs;

import android.support.v4.app.Fragment;

/**
 * Pager adapter that hands back the fragment shown at a position.
 */
public interface QMFragmentPagerAdapter {

    Fragment getFragmentAtPosition(int position);
}
