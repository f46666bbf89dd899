/*
 * Pairs a percent value with the database context, so a receiver updates only the progress it
 * shows for its own app and locale.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

/**
 * Posted as a data update goes on, with its progress in percent.
 */
public class OnDataUpdateProgressUpdateEvent extends DataUpdateEvent {

    public final int progress;

    public OnDataUpdateProgressUpdateEvent(QMDBContext qmDbContext, int progress) {
        super(qmDbContext);
        this.progress = progress;
    }
}
