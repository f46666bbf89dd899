/*
 * Stand-in for com.soldebex.pdf.PDFNet of the Soldebex PDF SDK, a commercial PDF viewing and
 * annotation SDK that no registry serves. The stand-in renders no page, so there is no engine to
 * start and no rendering cache: initialize only records that it ran.
 */
package com.soldebex.pdf;

import android.content.Context;

import com.soldebex.common.PDFNetException;

/** Process-wide set-up of the SDK. */
public class PDFNet {
    private static boolean sInitialized;

    private PDFNet() {
    }

    public static synchronized boolean hasBeenInitialized() {
        return sInitialized;
    }

    /** resourceId names the SDK's resource file; key is the licence key the app holds. */
    public static synchronized void initialize(Context context, int resourceId, String key)
            throws PDFNetException {
        sInitialized = true;
    }

    /** Caches rendered pages on disk; this stand-in renders none. */
    public static void setDefaultDiskCachingEnabled(boolean enabled) throws PDFNetException {
    }

    /** Sets the size of the rendered-page cache; this stand-in renders no page to cache. */
    public static void setViewerCache(int maxCacheSize, boolean onDisk) throws PDFNetException {
    }
}
