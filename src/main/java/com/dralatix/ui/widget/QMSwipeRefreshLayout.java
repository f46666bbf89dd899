package com.dralatix.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;

/**
 * Kept only to bridge the two-listener call to the standard refresh listener.
 */
@Deprecated
public class QMSwipeRefreshLayout extends SwipeRefreshLayout {

    public QMSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Sets the refresh listener.
     *
     * @param listener unused
     * @param quickListener the listener notified on refresh
     */
    public void setOnRefreshListener(QMSwipeRefreshListener listener, SwipeRefreshLayout.OnRefreshListener quickListener) {
        setOnRefreshListener(quickListener);
    }
}
