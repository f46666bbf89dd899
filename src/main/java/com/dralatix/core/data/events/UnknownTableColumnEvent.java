/*
 * Event a loader posts, with a message, when the local schema lacks a column that the server's
 * data uses.
 */
package com.dralatix.core.data.events;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;

/**
 * Posted when data from the server named a column that the local table does not have, i.e. the
 * local database no longer matches the server's.
 */
public class UnknownTableColumnEvent extends QMInvalidStateEvent {

	public UnknownTableColumnEvent(QMContext qmContext, String message) {
		super(qmContext, message);
	}
}
