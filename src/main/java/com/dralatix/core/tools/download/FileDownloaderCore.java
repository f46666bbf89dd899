/*
 * Runs downloads through the network manager and tracks each one by its tag in two concurrent
 * collections: a map with the latest percentage of every running download, and a set of tags
 * cancelled while running. Every download goes through startDownload, then progress reports, then
 * endDownload, which decides whether the completion event and the callback go out. The synchronous
 * methods report the end on the calling thread; the asynchronous one reports it from wherever the
 * network manager calls back.
 */
package com.dralatix.core.tools.download;

import android.content.Context;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMContextProvider;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * FileDownloader over the event's network manager. Keeps the percentage of each running download
 * by tag, and posts every progress report and the completion on the QMEventBus, from the thread
 * that reports them.
 */
public class FileDownloaderCore implements FileDownloader {

    /**
     * Returned for a tag that has finished, was cancelled or was never started.
     */
    private static final int NO_DOWNLOAD = -1;

    private final QMContextProvider mContextProvider;
    private final NetworkManagerInterface mNetworkManager;
    /**
     * A tag is present from startDownload until endDownload or cancelDownloadFile; being present
     * is what marks a download as running. Two downloads under one tag share this entry, so the
     * first to end removes it and the other then reports no progress.
     */
    private final Map<String, Integer> mDownloadProgress = new ConcurrentHashMap<String, Integer>();
    /**
     * Holds a tag from its cancel until its end or its next start, so the end of a cancelled
     * download is recognised and silenced once.
     */
    private final Set<String> mCancelledDownloads = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public FileDownloaderCore(QMContextProvider contextProvider, NetworkManagerInterface networkManager) {
        mContextProvider = contextProvider;
        mNetworkManager = networkManager;
    }

    @Override
    public void downloadFile(Context context, final QMCallback<File> callback, String url, String filePath, final String tag) {
        startDownload(tag);
        mNetworkManager.downloadFileAtUrl(context, url, filePath, getNetworkContext(), new NetworkCompletionCallback() {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                // On success the result is the path the file was written to, which may carry an
                // extension added from the response's MIME type.
                if (endDownload(tag, e == null, e) && callback != null) {
                    callback.done(e == null ? new File(result) : null, e);
                }
                return true;
            }
        }, getProgressCallback(tag));
    }

    @Override
    public void downloadFileSynchronous(Context context, String url, String filePath, String tag) throws NetworkManagerException {
        startDownload(tag);
        try {
            // Only NetworkManagerException ends the download here; any other exception leaves the
            // tag in the progress map, so getDownloadFileProgress keeps returning its last
            // percentage.
            mNetworkManager.downloadFileAtUrlSynchronous(context, url, filePath, getNetworkContext(), getProgressCallback(tag));
        } catch (NetworkManagerException e) {
            endDownload(tag, false, e);
            throw e;
        }
        // Reached only when the transfer returned without throwing; a cancelled download still
        // returns normally but posts no event.
        endDownload(tag, true, null);
    }

    @Override
    public void downloadFileSynchronousPOST(Context context, String url, String filePath, String tag) throws NetworkManagerException {
        startDownload(tag);
        try {
            mNetworkManager.downloadFileAtUrlSynchronousPOST(context, url, filePath, getNetworkContext(), getProgressCallback(tag));
        } catch (NetworkManagerException e) {
            endDownload(tag, false, e);
            throw e;
        }
        endDownload(tag, true, null);
    }

    @Override
    public void cancelDownloadFile(String tag) {
        // Only a running download is marked, so cancelling an unknown or finished tag changes
        // nothing and cannot silence a later download.
        if (mDownloadProgress.remove(tag) != null) {
            mCancelledDownloads.add(tag);
        }
    }

    @Override
    public int getDownloadFileProgress(String tag) {
        Integer progress = mDownloadProgress.get(tag);
        // Example: after startDownload this returns 0, after processing(40) it returns 40, and
        // after the end or a cancel it returns -1.
        return progress == null ? NO_DOWNLOAD : progress;
    }

    private void startDownload(String tag) {
        // Clearing the flag first keeps an earlier cancel from silencing this new download.
        mCancelledDownloads.remove(tag);
        mDownloadProgress.put(tag, 0);
    }

    /**
     * @return false when the download was cancelled, so nothing is reported.
     */
    private boolean endDownload(String tag, boolean isSuccess, Exception e) {
        // Removing the entry first turns any progress report that arrives after the end into a
        // no-op.
        mDownloadProgress.remove(tag);
        if (mCancelledDownloads.remove(tag)) {
            return false;
        }
        QMEventBus.getInstance().post(new QMOnFileDownloadCompleteEvent(tag, isSuccess, e));
        return true;
    }

    private NetworkProgressCallback getProgressCallback(final String tag) {
        return new NetworkProgressCallback() {
            @Override
            public void processing(int percentage) {
                // A cancelled download is no longer in the map and reports nothing.
                if (mDownloadProgress.containsKey(tag)) {
                    mDownloadProgress.put(tag, percentage);
                    QMEventBus.getInstance().post(new QMOnFileDownloadProgressUpdateEvent(tag, percentage));
                }
            }

            // Posts nothing; a download's end is reported only through endDownload.
            @Override
            public void finishedProcessing() {
            }
        };
    }

    private NetworkContext getNetworkContext() {
        NetworkContext networkContext = new NetworkContext();
        // Each download gets a fresh NetworkContext carrying the app id the context provider holds
        // at that moment.
        networkContext.setAppId(mContextProvider.getQMContext().getAppId());
        return networkContext;
    }
}
