/*
 * Adds one fixed database context to the bus receiver base. Subclasses still implement
 * registration, and they use getDBContext to ignore events posted for another app or locale.
 */
package com.dralatix.core.conference.update.eventReceiver;

import com.dralatix.core.data.QMDBContext;

/**
 * A receiver of data update events for one database context (app id and locale): subclasses
 * compare each event's context with {@link #getDBContext()}.
 */
public abstract class DataUpdateEventReceiverBase extends QMEventBusReceiverBase {

	private final QMDBContext mDBContext;

	public DataUpdateEventReceiverBase(QMDBContext dbContext) {
		mDBContext = dbContext;
	}

	public QMDBContext getDBContext() {
		return mDBContext;
	}
}
