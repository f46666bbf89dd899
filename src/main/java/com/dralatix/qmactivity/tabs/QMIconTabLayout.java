/*
 * TabLayout that puts icons on tabs when the ViewPager it is set up with has an adapter
 * implementing QMIconPagerAdapter. Both setupWithViewPager overloads capture that adapter before
 * handing off to the superclass, which then creates the tabs through addTab. For each added tab,
 * addTab asks the captured adapter for an icon at that position and sets it unless the value is 0.
 */
package com.dralatix.qmactivity.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class QMIconTabLayout extends TabLayout {


    /**
     * Captured from the last ViewPager setup. It stays null, or keeps its previous value, when the
     * new adapter is null or does not implement QMIconPagerAdapter.
     */
    QMIconPagerAdapter iconPagerAdapter;

    public QMIconTabLayout(Context context) {
        super(context);
    }

    public QMIconTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMIconTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void setIconPagerAdapter(@Nullable PagerAdapter adapter){
        if (adapter != null && adapter instanceof QMIconPagerAdapter) {
            //checks for null/instanceof
            this.iconPagerAdapter = (QMIconPagerAdapter) adapter;
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The adapter has to be captured before super runs, because the tabs built during setup go
        // through addTab and would otherwise see the old or null adapter.
        if (viewPager != null) {
            //setIconPagerAdapter checks for instanceof
            setIconPagerAdapter(viewPager.getAdapter());
        }
        // The one-argument form forwards with autoRefresh set to true.
        super.setupWithViewPager(viewPager, true);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        if (viewPager != null) {
            //setIconPagerAdapter checks for instanceof
            setIconPagerAdapter(viewPager.getAdapter());
        }
        super.setupWithViewPager(viewPager, autoRefresh);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (this.iconPagerAdapter != null) {
            int icon = this.iconPagerAdapter.getIcon(position);
            // An icon value of 0 means no icon, so the tab is left untouched; the lookup uses the
            // insertion position passed in.
            if (icon != 0) {
                tab.setIcon(icon);
            }
        }
    }
}
