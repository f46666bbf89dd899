/*
 * Callback contract from the adapter to its host; a count of zero is the empty-board case.
 */
package com.drabevan.sdkui.messaging;

/**
 * Told by the MessageAdapter after its data set has changed, with the number of posts it now
 * holds, so that the host can switch between the posts and the empty-board background.
 */
public interface MessageAdapterListener {

    void dataSetChanged(int count);
}
