/*
 * Carries only the database context, so receivers learn the outcome from the event type alone.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted when the app has been archived on the server.
 */
public class OnDataUpdateAppArchivedEvent extends DataUpdateEvent {
    public OnDataUpdateAppArchivedEvent(QMDBContext qmDbContext) {
        super(qmDbContext);
    }
}
