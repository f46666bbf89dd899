/*
 * Event type that carries a Failure describing what went wrong.
 */
package com.drabevan.reactor.core.data.events;

import com.drabevan.reactor.core.data.failures.Failure;

public interface FailureEvent extends ReactorEvent {
    public Failure getFailure();
}
