/*
 * Immutable message naming the context and database name of the swap, so that listeners can tell
 * which database was replaced.
 */
package com.dralatix.core.database.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted after a downloaded database replaced the live one and was reopened.
 */
public class OnDatabaseSwapCompleteEvent {

	public final QMDBContext qmContext;
	public final String dbName;

	public OnDatabaseSwapCompleteEvent(QMDBContext qmContext, String dbName) {
		this.qmContext = qmContext;
		this.dbName = dbName;
	}
}
