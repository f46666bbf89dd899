/*
 * One callback per download stage; SnapDownloadReceiverHelper picks which one to call from the
 * broadcast action and passes the whole intent so the callee can read its extras.
 */
package com.dralatix.quickstart.service;

import android.content.Intent;

/**
 * Receives the broadcasts of a quick event package download; each intent carries the event's app
 * id under "snapAppId" (and the progress under "SnapAppDownloadProgress").
 */
public interface OnDownloadReceiver {
    void onDownloadStarted(Intent intent);

    void onDownloadProgressChange(Intent intent);

    void onDownloadFinished(Intent intent);

    void onDownloadFailed(Intent intent);

    void onDownloadCanceled(Intent intent);
}
