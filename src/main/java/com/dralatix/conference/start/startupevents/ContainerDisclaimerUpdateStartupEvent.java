/*
 * Runs ahead of the container disclaimer event. Whenever the container event has a configured
 * disclaimer component, it opens ContainerStartupDisclaimerUpdateActivity for result under request
 * code ID, with the container app id as snapEventAppId. Unlike ContainerDisclaimerStartupEvent, it
 * does not check whether the user has already seen the disclaimer. Either path ends in
 * AppStartupEvents.ContainerDisclaimer, through the RxBus consumer or by a direct call.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.ContainerStartupDisclaimerUpdateActivity;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

/**
 * If the Container has a configured Disclaimer component, it shows the disclaimer update screen.
 * Afterwards, or if it is not shown, it calls the AppStartupEvents.ContainerDisclaimer event.
 */
public class ContainerDisclaimerUpdateStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code for the disclaimer update activity.
     */
    public static final int ID = 107;

    public ContainerDisclaimerUpdateStartupEvent(Context context, QMMultiEventManager qmEventManager, StartupRunner startupRunner) {
        super(context, qmEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle b) {
        // The consumer ignores isSuccess and always moves on to the disclaimer event.
        RxBus.getInstance().register(ContainerDisclaimerUpdateStartupEvent.class, new Consumer<ContainerDisclaimerUpdateStartupEvent>() {
            @Override
            public void accept(ContainerDisclaimerUpdateStartupEvent e) throws Exception {
                getStartupRunner().call(AppStartupEvents.ContainerDisclaimer);
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        boolean shouldStart = false;
        // Get the container quick event
        QMQuickEvent quickEvent = getMultiEventManager().getContainerQuickEvent();
        if (quickEvent != null) {
            // Get the disclaimer component
            QMDisclaimerComponent qmDisclaimerComponent = (QMDisclaimerComponent) quickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            // For example, a configured disclaimer the user already saw still returns true, so the
            // update screen opens on every start while the component stays configured.
            if (qmDisclaimerComponent != null && qmDisclaimerComponent.isConfigured()) {
                shouldStart = true;
            }
        }
        return shouldStart;
    }

    @Override
    public void accept(E eState) throws Exception {
        if (shouldStart()) {
            Bundle extras = new Bundle();
            extras.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            Intent intent = new Intent(getContext(), ContainerStartupDisclaimerUpdateActivity.class);
            intent.putExtras(extras);
            getStartupRunner().startActivityForResult(intent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ContainerDisclaimer);
        }
    }
}
