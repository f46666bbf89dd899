/*
 * A data update event for a forced upgrade, carrying only the database context.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateForceUpgradeEvent extends DataUpdateEvent {
    public OnDataUpdateForceUpgradeEvent(QMDBContext qmDbContext) {
        super(qmDbContext);
    }
}
