/*
 * Decides at startup whether the container's disclaimer component must be shown, using the
 * component found by key in the container event's component map. When shown, the disclaimer's own
 * detail intent is launched for result under request code ID. Its extras carry the container app
 * id, the component id and a start flag. The RxBus consumer from getWaitForResultCallback then
 * continues to ContainerLoginStartup regardless of the result.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import io.reactivex.functions.Consumer;

/**
 * If the Container has a configured disclaimer the user has not seen, it will show the Disclaimer Component Activity.
 * Once that returns, or if it is not shown, it will call the AppStartupEvents.ContainerLoginStartup event.
 */
public class ContainerDisclaimerStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code for the disclaimer activity.
     */
    public static final int ID = 108;

    public ContainerDisclaimerStartupEvent(Context context, QMMultiEventManager qmEventManager, StartupRunner startupRunner) {
        super(context, qmEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle b) {
        // isSuccess is not checked; login startup follows any result.
        RxBus.getInstance().register(ContainerDisclaimerStartupEvent.class, new Consumer<ContainerDisclaimerStartupEvent>() {
            @Override
            public void accept(ContainerDisclaimerStartupEvent e) throws Exception {
                getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        boolean shouldStart = false;
        // Without a container event there is no disclaimer to show.
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        if (containerQuickEvent == null) {
            return false;
        }
        // Get the disclaimer component
        QMDisclaimerComponent qmDisclaimerComponent = (QMDisclaimerComponent) containerQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        if (qmDisclaimerComponent != null) {
            // Both conditions are required. For example, a configured disclaimer already seen
            // yields false, and an unseen one that is not configured also yields false.
            if(!qmDisclaimerComponent.getUserHasSeenDisclaimer() && qmDisclaimerComponent.isConfigured()) {
                shouldStart = true;
            }

        }
        return shouldStart;
    }

    @Override
    public void accept(E eState) throws Exception {
        if (shouldStart()) {
            // The container event and component are looked up again here; shouldStart returning
            // true means both were found just before.
            QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
            String containerQEAppId = getMultiEventManager().getContainerAppId();
            QMDisclaimerComponent qmDisclaimerComponent = (QMDisclaimerComponent) containerQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            Intent disclaimerIntent = qmDisclaimerComponent.getContainerDetailIntent(getContext(), null);
            Bundle extras = new Bundle();
            extras.putString("snapEventAppId", containerQEAppId);
            // The component id already in the detail intent is copied into the bundle, so
            // putExtras writes the same value back alongside the other extras.
            extras.putString("component_id", disclaimerIntent.getStringExtra("component_id"));
            // This flag is always true on this path.
            extras.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
            disclaimerIntent.putExtras(extras);
            getStartupRunner().startActivityForResult(disclaimerIntent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ContainerLoginStartup);
        }
    }
}
