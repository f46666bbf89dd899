/*
 * Receives the resulting Status once an operation has completed.
 */
package com.drabevan.reactor.core.data;

import com.drabevan.reactor.core.data.status.Status;

public interface OnCompleteCallback {
    public void onComplete(Status status);
}
