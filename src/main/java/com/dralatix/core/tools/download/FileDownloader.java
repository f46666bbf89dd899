package com.dralatix.core.tools.download;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.io.File;

/**
 * Downloads files to local paths. Each download carries a tag: its progress and completion are
 * posted on the QMEventBus under that tag, and the tag is used to query or cancel it.
 */
public interface FileDownloader {

    /**
     * Downloads in the background with GET; the callback receives the file, or null and the error.
     */
    void downloadFile(Context context, QMCallback<File> callback, String url, String filePath, String tag);

    /**
     * Blocking GET download.
     */
    void downloadFileSynchronous(Context context, String url, String filePath, String tag) throws NetworkManagerException;

    /**
     * Blocking POST download.
     */
    void downloadFileSynchronousPOST(Context context, String url, String filePath, String tag) throws NetworkManagerException;

    /**
     * Stops reporting the download with this tag: no further progress, no completion event and no
     * callback. The transfer itself runs to its end.
     */
    void cancelDownloadFile(String tag);

    /**
     * @return the percentage of the running download with this tag, or -1 when none runs.
     */
    int getDownloadFileProgress(String tag);
}
