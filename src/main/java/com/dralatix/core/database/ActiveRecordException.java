/*
 * Checked exception, so callers must catch or declare it; it carries only a message.
 */
package com.dralatix.core.database;

/**
 * A table or its definition could not be read from the database schema.
 */
public class ActiveRecordException extends Exception {

	private static final long serialVersionUID = 1L;

	public ActiveRecordException(String message) {
		super(message);
	}
}
