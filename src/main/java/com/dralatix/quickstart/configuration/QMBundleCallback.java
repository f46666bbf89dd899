/*
 * Like QMCallback, but done also carries a bundle, so the caller gets the raw response beside the
 * parsed result.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

/**
 * Callback for an asynchronous operation that also hands back a bundle with the raw response;
 * the bundle is null when the operation failed.
 *
 * @param <T> type of the result
 */
public interface QMBundleCallback<T> {
    void done(T result, Bundle bundle, Exception e);
}
