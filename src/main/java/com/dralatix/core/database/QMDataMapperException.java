/*
 * Checked exception thrown by the delete methods of QMDataMapper; it carries only a message.
 */
package com.dralatix.core.database;

/**
 * A data mapper could not write a row, e.g. a failed delete.
 */
public class QMDataMapperException extends Exception {

	private static final long serialVersionUID = 1L;

	public QMDataMapperException(String message) {
		super(message);
	}
}
