/*
 * Dagger module that binds the update-manager interface to its injected implementation. It also
 * builds a status reporter around the current QMQuickEvent.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.DataUpdateStatusReporter;
import com.dralatix.core.conference.update.DataUpdateStatusReporterImpl;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.Provides;

@dagger.Module
public class DataUpdaterModule {

    @Provides
    QMDataUpdateManager providesDataUpdateManager(QMDataUpdateManagerImpl updateManager) {
        // Returns the injected object itself, so QMDataUpdateManager requests resolve through
        // QMDataUpdateManagerImpl's own binding.
        return updateManager;
    }

    @Provides
    DataUpdateStatusReporter providesReporter(QMQuickEvent quickEvent) {
        // Builds a new reporter on every call; nothing here keeps it.
        return new DataUpdateStatusReporterImpl(quickEvent);
    }

}
