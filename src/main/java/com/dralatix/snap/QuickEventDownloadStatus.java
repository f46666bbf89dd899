/*
 * Enumerates the three states an event package's download can be in, persisted by constant name.
 */
package com.dralatix.snap;

/**
 * Download state of an event's package, stored by name in the shared preferences: not downloaded
 * (or failed), being downloaded, or downloaded and ready to open.
 */
public enum QuickEventDownloadStatus {
    downloadable,
    inProgress,
    ready
}
