/*
 * Passes download broadcasts on to an OnDownloadReceiver. register stores the listener and builds
 * a BroadcastReceiver that matches each intent's action against the five download actions of
 * ContainerQuickEventDownloaderHelper. It then registers that receiver with the context for those
 * actions, and unregisterReceiver removes it again. The calls pair up: register before broadcasts
 * are wanted, and unregisterReceiver when the listener is done.
 */
package com.dralatix.quickstart.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a broadcast receiver for the download broadcasts of ContainerQuickEventDownloader and
 * hands each one to the OnDownloadReceiver given to register.
 */
public class SnapDownloadReceiverHelper {

    /**
     * Value of Context.RECEIVER_NOT_EXPORTED: the broadcasts come from this app only.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    private final Context mContext;
    /**
     * Read inside onReceive, so the callbacks go to the listener stored by the latest register
     * call.
     */
    private OnDownloadReceiver mOnDownloadReceiver;
    /**
     * Null before register and after unregisterReceiver; the null check there depends on it.
     */
    private BroadcastReceiver mReceiver;

    public SnapDownloadReceiverHelper(Context context) {
        mContext = context;
    }

    public void register(OnDownloadReceiver onDownloadReceiver) {
        mOnDownloadReceiver = onDownloadReceiver;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action maps to exactly one callback through an equals test on the action
                // string; a null action matches none.
                String action = intent.getAction();
                if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_STARTED.equals(action)) {
                    mOnDownloadReceiver.onDownloadStarted(intent);
                } else if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_PROGRESS.equals(action)) {
                    mOnDownloadReceiver.onDownloadProgressChange(intent);
                } else if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FINISHED.equals(action)) {
                    mOnDownloadReceiver.onDownloadFinished(intent);
                } else if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FAILED.equals(action)) {
                    mOnDownloadReceiver.onDownloadFailed(intent);
                } else if (ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_CANCELED.equals(action)) {
                    mOnDownloadReceiver.onDownloadCanceled(intent);
                }
            }
        };
        // The filter lists the same five actions the branches test, so every delivered intent
        // reaches one callback.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_STARTED);
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_PROGRESS);
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FINISHED);
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_FAILED);
        filter.addAction(ContainerQuickEventDownloaderHelper.SNAP_DOWNLOAD_CANCELED);
        // From API 33 a runtime receiver must declare export status.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            // Below API 33 the two-argument form is used and no export flag is passed.
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Does nothing when nothing is registered, so it may be called more than once.
     */
    public void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so that a second call does not unregister the same receiver again, which the
            // platform rejects with an exception.
            mReceiver = null;
        }
    }
}
