/*
 * Carries only the context; it marks the moment the check begins, before any result is known.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted when the update status check with the server has started.
 */
public class OnDataUpdateCheckStatusStartEvent extends DataUpdateEvent {
    public OnDataUpdateCheckStatusStartEvent(QMDBContext qmDbContext) {
        super(qmDbContext);
    }
}
