/*
 * Startup step that always starts a purge task over the container's QuickEvent store and then
 * hands over to RootedDeviceCheck.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.PurgeIncompleteQuickEventAsyncTask;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class PurgeIncompleteQuickEventsStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 102;

    public PurgeIncompleteQuickEventsStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public boolean shouldStart() {
        return true;
    }

    /**
     * Builds the purge task over the container component's event DAO, so a container event must be
     * loaded in the multi-event manager.
     */
    PurgeIncompleteQuickEventAsyncTask getPurgeDataAsynTask(){
        QMContainerComponent qmContainerComponent = (QMContainerComponent) getMultiEventManager().getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName());
        PurgeIncompleteQuickEventAsyncTask asyncTask = new PurgeIncompleteQuickEventAsyncTask(getContext(), qmContainerComponent.getMySnapEventDAO());
        return asyncTask;
    }

    @Override
    public void accept(E state) throws Exception {
        if (shouldStart()) {
            PurgeIncompleteQuickEventAsyncTask purgeTask = getPurgeDataAsynTask();
            purgeTask.execute();
        }
        // The next step is called right after execute() with no callback from the task, so the
        // chain does not wait on the purge's outcome.
        getStartupRunner().call(AppStartupEvents.RootedDeviceCheck);
    }
}
