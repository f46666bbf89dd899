/*
 * Holds one tab's title, fragment and icon resource id; they are set once in the constructor and
 * only read afterwards.
 */
package com.dralatix.qmactivity.tabs;

import com.dralatix.qmactivity.QMFragment;

public class QMTabData {

    private int mIcon;
    private String mTabTitle;
    private QMFragment mFragment;

    public QMTabData(String title, QMFragment fragment) {
        // Icon 0 is what QMIconTabLayout treats as no icon.
        this(title, fragment, 0);
    }

    public QMTabData(String title, QMFragment fragment, int resource) {
        mFragment = fragment;
        mTabTitle = title;
        mIcon = resource;
    }
    public String getTabTitle() {
        return mTabTitle;
    }
    public QMFragment getFragment() {
        return mFragment;
    }

    public int getIcon() {
        return mIcon;
    }

}
