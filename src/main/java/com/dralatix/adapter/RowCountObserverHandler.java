/*
 * A Handler on the main looper that carries the count in a message's first int argument and hands
 * it to the observer.
 */
package com.dralatix.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a row count to its observer on the main thread. Adapters count their rows while a filter
 * query runs on a background thread, so the count is posted here instead of told directly.
 */
public class RowCountObserverHandler extends Handler {

    private static final int MSG_ROW_COUNT = 1;

    private final RowCountObserver mObserver;

    public RowCountObserverHandler(RowCountObserver observer) {
        // Bound to the main looper, whatever thread builds it.
        super(Looper.getMainLooper());
        mObserver = observer;
    }

    public void updateRowCount(int rowCount) {
        // Any thread may call this; the count travels in arg1.
        sendMessage(obtainMessage(MSG_ROW_COUNT, rowCount, 0));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_ROW_COUNT) {
            // With a null observer, the message is a no-op.
            if (mObserver != null) {
                mObserver.onRowCountUpdated(msg.arg1);
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
