/*
 * Gives code both sides of an event's data updates from one object: the manager that performs them
 * and the scheduler that triggers them.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.conference.update.DataUpdateScheduler;
import com.dralatix.core.conference.update.QMDataUpdateManager;

/**
 * Supplies the data update manager of an event and the scheduler that triggers its updates.
 */
public interface QMDataUpdateHelperProvider {
    QMDataUpdateManager getDataUpdateManager();

    DataUpdateScheduler getDataUpdateScheduler();
}
