/*
 * Shared contract for refreshing contents and for driving a loading progress bar whose visibility
 * can be set and queried.
 */
package com.dralatix.qmactivity;

/**
 * What fragments and activities of the screens framework share: refreshing their contents, and the
 * progress bar control that a fragment hands on to its host activity.
 */
public interface QMInterface {

    void setProgressBarStatus(int status);

    void setLoadingProgressBarVisible(boolean flag);

    boolean isLoadingProgressBarVisible();

    /**
     * Binds the contents again.
     */
    void refresh();
}
