/*
 * Carries no extra data: the type alone signals cancellation for the given database context.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted when the data update was cancelled.
 */
public class OnDataUpdateCancelledEvent extends DataUpdateEvent {
    public OnDataUpdateCancelledEvent(QMDBContext qmDbContext) {
        super(qmDbContext);
    }
}
