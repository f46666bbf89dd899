/*
 * Adds the update type to the context. A receiver can then tell a delta update from a full one,
 * whose new database still has to be swapped in.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.data.QMDBContext;

/**
 * Posted when a data update succeeded, with the kind of update done: after a full update the new
 * database waits to be swapped in.
 */
public class OnDataUpdateCompleteEvent extends DataUpdateEvent {

    public final DataUpdateCheckUpdateType updateType;

    public OnDataUpdateCompleteEvent(QMDBContext qmDbContext, DataUpdateCheckUpdateType updateType) {
        super(qmDbContext);
        this.updateType = updateType;
    }
}
