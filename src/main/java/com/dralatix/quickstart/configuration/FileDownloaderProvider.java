/*
 * Lets code reach an event's file downloader without knowing which object owns it.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.download.FileDownloader;

/**
 * Supplies the file downloader of an event.
 */
public interface FileDownloaderProvider {
    FileDownloader getFileDownloader();
}
