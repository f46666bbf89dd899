/*
 * Starts the data update scheduler when the event bus reports that an event was entered or a
 * project swap completed, but only for the app id of the current QM context. The listener
 * registers itself in the constructor, and tearDown removes it. A periodic entry starts a one-shot
 * update with a delay of 1000 and the recurring scheduler; a non-periodic entry starts only a
 * one-shot update with a delay of 2000; a completed swap restarts only the recurring scheduler.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.conference.start.event.OnQuickEventProjectSwappedCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

public class QMQuickEventLaunchListener {

    private QMDataUpdateHelperProvider updateHelperProvider;
    private QMContextProvider qmContextProvider;

    public QMQuickEventLaunchListener(QMContextProvider contextProvider, QMDataUpdateHelperProvider updateHelperProvider) {
        this.updateHelperProvider = updateHelperProvider;
        this.qmContextProvider = contextProvider;
        // The bus holds this listener from construction until tearDown is called.
        QMEventBus.getInstance().register(this);
    }

    @Subscribe
    public void onQuickEventLaunchEvent(OnQuickEventEnterEvent event) {
        // Events for any other app id are ignored.
        if (event.appId.equals(qmContextProvider.getQMContext().getAppId())) {
            QL.with(qmContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("Update scheduler started for appId = %s", event.appId));
            if (event.isPeriodic) {
                updateHelperProvider.getDataUpdateScheduler().startWithDelay(1000l);
                updateHelperProvider.getDataUpdateScheduler().startSchedulerWithDelay(1l);
                
            } else {
                updateHelperProvider.getDataUpdateScheduler().startWithDelay(2000l);
                
            }
        }
    }

    @Subscribe
    public void onQuickEventProjectSwappedCompletedEvent(OnQuickEventProjectSwappedCompleteEvent event) {
        if (event.appId.equals(qmContextProvider.getQMContext().getAppId())) {
            QL.with(qmContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("QuickEvent swap complete. Update scheduler started for appId = %s", event.appId));
            updateHelperProvider.getDataUpdateScheduler().startSchedulerWithDelay(1l);
        }
    }

    public void tearDown() {
        try {
            // Exceptions from unregistering, such as a second tearDown, are swallowed.
            QMEventBus.getInstance().unregister(this);
        } catch (Exception e) {
        }
    }

}
