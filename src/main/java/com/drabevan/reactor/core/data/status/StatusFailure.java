/*
 * Wraps the event behind a failed status and extracts a Failure from it. When the event is not a
 * FailureEvent, or is null, getFailure falls back to an UndefinedFailure.
 */
package com.drabevan.reactor.core.data.status;

import com.drabevan.reactor.core.data.events.FailureEvent;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.UndefinedFailure;

public class StatusFailure implements Status {
    ReactorEvent event = null;
    public StatusFailure(ReactorEvent e) {
        super();
        this.event = e;
    }

    public Failure getFailure() {
        if(event instanceof FailureEvent) {
            return ((FailureEvent) event).getFailure();
        }
        else {
            // A new UndefinedFailure is built on every call, so two calls never return the same
            // object.
            return new UndefinedFailure();
        }
    }

    public ReactorEvent getFailureEvent() {
        return event;
    }
}
