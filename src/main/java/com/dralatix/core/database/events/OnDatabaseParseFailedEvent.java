/*
 * Immutable bus message that carries only the text of the parse error.
 */
package com.dralatix.core.database.events;

/**
 * Posted when data received for the database could not be parsed.
 */
public class OnDatabaseParseFailedEvent {

	public final String message;

	public OnDatabaseParseFailedEvent(String message) {
		this.message = message;
	}
}
