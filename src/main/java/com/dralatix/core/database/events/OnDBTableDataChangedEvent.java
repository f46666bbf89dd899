/*
 * Immutable message: its fields are final and set once in the constructor, naming the database
 * context, table and row that changed.
 */
package com.dralatix.core.database.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted after a row of a table was saved or deleted, so that loaders showing that table reload.
 */
public class OnDBTableDataChangedEvent {

	public final QMDBContext dbContext;
	public final String tableName;
	/**
	 * The object id of the changed row.
	 */
	public final String objectId;

	public OnDBTableDataChangedEvent(QMDBContext dbContext, String tableName, String objectId) {
		this.dbContext = dbContext;
		this.tableName = tableName;
		this.objectId = objectId;
	}
}
