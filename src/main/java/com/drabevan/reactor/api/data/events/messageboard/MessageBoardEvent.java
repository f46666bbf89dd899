/*
 * Abstract root with no members that makes every message board event a ReactorEvent.
 */
package com.drabevan.reactor.api.data.events.messageboard;

import com.drabevan.reactor.core.data.events.ReactorEvent;

public abstract class MessageBoardEvent implements ReactorEvent {
}
