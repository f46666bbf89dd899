/*
 * Checks at startup whether the current QuickEvent's disclaimer must be shown and, if so, opens
 * the disclaimer component's detail screen for a result. shouldStart asks the container component
 * whether the current event belongs to the user, then inspects the event's disclaimer component.
 * With no disclaimer to show, accept goes to QuickEventLogin directly. After the screen, the RxBus
 * consumer goes to QuickEventLogin on success and back to QuickEventContainerStartup otherwise.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import io.reactivex.functions.Consumer;

/**
 * Shows the disclaimer of the current QuickEvent when it is one of the user's
 * events and the disclaimer is configured but not yet seen.
 */
public class QuickEventDisclaimerStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code for the disclaimer screen.
     */
    public static final int ID = 110;

    public QuickEventDisclaimerStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle responce) {
        RxBus.getInstance().register(QuickEventDisclaimerStartupEvent.class, new Consumer<QuickEventDisclaimerStartupEvent>() {
            @Override
            public void accept(QuickEventDisclaimerStartupEvent quickEventDisclaimerStartupEvent) throws Exception {
                // A result that is not a success sends the chain back to
                // QuickEventContainerStartup instead of on to the event logon.
                if (!isSuccess) {
                    getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
                } else {
                    getStartupRunner().call(AppStartupEvents.QuickEventLogin);
                }
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        boolean result = false;
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        QMContainerComponent containerComponent = (QMContainerComponent) containerQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        final MyContainerQuickEventDAO mMyContainerQuickEventDAO = containerComponent.getMySnapEventDAO();
        String currentAppId = getMultiEventManager().getCurrentQuickEventId();
        // Membership comes from the container's DAO, keyed by the current event's app id.
        boolean hasMySnapEvent = mMyContainerQuickEventDAO.isMySnapEvent(currentAppId);
        QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();

        if (hasMySnapEvent && qmQuickEvent != null) {
            QMDisclaimerComponent component = (QMDisclaimerComponent) qmQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            // All three must hold: the component exists, the user has not seen it, and it is
            // configured; for example, an unseen but unconfigured disclaimer is skipped.
            if (component != null && !component.getUserHasSeenDisclaimer() && component.isConfigured()) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void accept(E eState) throws Exception {
        if (shouldStart()) {
            QMQuickEvent qmQuickEvent = getMultiEventManager().getCurrentQuickEvent();
            String currentAppId = getMultiEventManager().getCurrentQuickEventId();
            QMDisclaimerComponent component = (QMDisclaimerComponent) qmQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            // The intent comes from the disclaimer component, and its own component id is copied
            // into the extras bundle along with the current event id and the start-event flag.
            Intent intent = component.getDetailIntent(getContext(), null);
            Bundle b = new Bundle();
            b.putString("snapEventAppId", currentAppId);
            b.putString("component_id", intent.getStringExtra("component_id"));
            b.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
            intent.putExtras(b);
            getStartupRunner().startActivityForResult(intent, ID);

        } else {
            getStartupRunner().call(AppStartupEvents.QuickEventLogin);
        }
    }

}
