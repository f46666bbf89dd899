/*
 * Empty marker interface that FailureEvent and SystemEvent build on.
 */
package com.drabevan.reactor.core.data.events;

public interface ReactorEvent {
}
