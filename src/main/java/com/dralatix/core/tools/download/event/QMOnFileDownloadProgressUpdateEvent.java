/*
 * Immutable progress report. FileDownloaderCore posts one on every progress call of a running
 * download, even when the percentage has not changed.
 */
package com.dralatix.core.tools.download.event;

/**
 * Posted on the QMEventBus while a download runs, whenever its percentage changes.
 */
public class QMOnFileDownloadProgressUpdateEvent {
    /**
     * The tag the download was started with.
     */
    public final String tag;
    public final int percentage;

    public QMOnFileDownloadProgressUpdateEvent(String tag, int percentage) {
        this.tag = tag;
        this.percentage = percentage;
    }
}
