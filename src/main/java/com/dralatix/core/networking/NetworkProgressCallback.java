package com.dralatix.core.networking;

/**
 * Reports the progress of an upload or a download.
 */
public interface NetworkProgressCallback {

    /**
     * @param percentage the share of the transfer done so far, 0 to 100
     */
    void processing(int percentage);

    /**
     * Called once when the transfer has ended, whether or not it succeeded.
     */
    void finishedProcessing();
}
