package com.dralatix.qmactivity.tabs;

/**
 * A PagerAdapter that exposes a relevant icon for the TabLayout's tabs.
 */
public interface QMIconPagerAdapter {

    /**
     * Get the icon that should be used for the title of the tab at {@code position}.
     *
     * @param position Position in the adapter.
     * @return the icon
     */
    int getIcon(int position);
}
