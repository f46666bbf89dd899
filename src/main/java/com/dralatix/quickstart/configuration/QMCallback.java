/*
 * Single-method callback that reports an asynchronous result together with the failure that ended
 * it.
 */
package com.dralatix.quickstart.configuration;

/**
 * Callback for an asynchronous operation: done receives the result, and the exception that ended
 * the operation or null on success.
 *
 * @param <T> type of the result
 */
public interface QMCallback<T> {
    void done(T result, Exception e);
}
