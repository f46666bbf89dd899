/*
 * Carries only the database context; it ends a check that found neither data nor project changes.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted when the server has no update: data and project are up to date.
 */
public class OnDataUpdateNotFoundEvent extends DataUpdateEvent {
    public OnDataUpdateNotFoundEvent(QMDBContext qmDbContext) {
        super(qmDbContext);
    }
}
