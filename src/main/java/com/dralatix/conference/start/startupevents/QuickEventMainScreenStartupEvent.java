/*
 * Opens the current QuickEvent's main screen through its start component and posts an
 * event-entered notice on the event bus. accept proceeds only when a current event id exists or
 * the container is disabled, and a current event is loaded. Any other call to accept throws.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QuickEventMainScreenStartupEvent<E> extends QMStartupEventBase<E> {

    public static final int ID = 114;

    public QuickEventMainScreenStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public boolean shouldStart() {
        // True when a current event id is set, or when the container is not enabled even with no
        // id.
        return !TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId()) || !getMultiEventManager().getContainerQuickEvent().isContainerEnabled();
    }

    @Override
    public void accept(E eState) throws Exception {
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();

        if (shouldStart() && qmQuickEvent != null) {
            QMComponent qpStartComponent = qmQuickEvent.getQMComponentsByName().get(QMStartComponent.getComponentName());
            Intent intent = qpStartComponent.getMainViewIntent(getContext());

            getStartupRunner().startActivityForResult(intent, ID);
            // The enter notice is posted after the main screen is requested and carries the app id
            // of the event being entered.
            QMEventBus.getInstance().post(new OnQuickEventEnterEvent(qmQuickEvent.getAppId()));
        } else {
            throw new RuntimeException("This should never happen !:" + toString());
        }
    }
}
