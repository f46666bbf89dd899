/*
 * Immutable record of how a download ended, built by FileDownloaderCore's endDownload from the
 * tag, the outcome and the exception it was given.
 */
package com.dralatix.core.tools.download.event;

/**
 * Posted on the QMEventBus when a download that was not cancelled ends, successfully or not.
 */
public class QMOnFileDownloadCompleteEvent {
    /**
     * The tag the download was started with.
     */
    public final String tag;
    /**
     * False when the network manager reported an error; exception then holds it.
     */
    public final boolean isSuccess;
    /**
     * The failure, or null.
     */
    public final Exception exception;

    public QMOnFileDownloadCompleteEvent(String tag, boolean isSuccess, Exception exception) {
        this.tag = tag;
        this.isSuccess = isSuccess;
        this.exception = exception;
    }
}
