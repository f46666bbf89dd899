/*
 * Stand-in for com.soldebex.pdf.utils.AnalyticsHandlerAdapter of the Soldebex PDF SDK, a
 * commercial PDF viewing and annotation SDK that no registry serves. The SDK's adapter hands
 * exceptions to whatever analytics the app plugs in; this app plugs in none, so they are logged.
 */
package com.soldebex.pdf.utils;

import android.util.Log;

/** Where the SDK reports exceptions it caught. */
public class AnalyticsHandlerAdapter {
    private static final String TAG = "AnalyticsHandler";
    private static final AnalyticsHandlerAdapter INSTANCE = new AnalyticsHandlerAdapter();

    private AnalyticsHandlerAdapter() {
    }

    public static AnalyticsHandlerAdapter getInstance() {
        return INSTANCE;
    }

    public void sendException(Exception e) {
        Log.e(TAG, "PDF SDK exception", e);
    }
}
