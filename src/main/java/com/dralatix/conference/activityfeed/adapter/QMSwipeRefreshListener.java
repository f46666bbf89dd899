/*
 * Two-call contract through which a pull-to-refresh list reports its state changes to the screen
 * hosting it.
 */
package com.dralatix.conference.activityfeed.adapter;

/**
 * A screen with pull-to-refresh: told when a refresh starts and when the spinner and title go
 * back to their normal state.
 */
public interface QMSwipeRefreshListener {

    void onActivitySwipeRefreshing();

    void onActivitySwipeReset();
}
