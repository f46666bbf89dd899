/*
 * Signals the change by its type alone; the downloaded project itself is not part of the event.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted when a new project (application XML) was downloaded for the quick event.
 */
public class OnQuickEventProjectModifiedEvent extends DataUpdateEvent {
    public OnQuickEventProjectModifiedEvent(QMDBContext qmDbContext) {
        super(qmDbContext);
    }
}
