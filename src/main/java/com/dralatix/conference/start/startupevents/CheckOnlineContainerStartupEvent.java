/*
 * Runs before container language selection and interrupts startup in one case only: the device is
 * offline while a configured container disclaimer is still unseen. When shouldStart holds, accept
 * opens CheckOnlineActivity for result under request code ID, passing the container app id as
 * snapEventAppId. The consumer registered through getWaitForResultCallback then continues to
 * ContainerLanguageSelection whatever the result.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.networkstatus.CheckOnlineActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.ActivityUtility;

import io.reactivex.functions.Consumer;

/**
 * This Event checks to see if there is a network connection. If not, and if a Disclaimer Component is configured
 * on the Container and not yet seen, then the offline screen will be presented. Otherwise, the
 * ContainerLanguageSelection event is called.
 */
public class CheckOnlineContainerStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code for CheckOnlineActivity.
     */
    public static final int ID  = 105;

    public CheckOnlineContainerStartupEvent(Context context, QMMultiEventManager qmEventManager, StartupRunner startupRunner) {
        super(context, qmEventManager, startupRunner);
    }

    @Override
    public boolean shouldStart() {
        boolean shouldStart = false;
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        // Without a container event there is no disclaimer, so startup proceeds without the
        // offline screen.
        if (containerQuickEvent != null) {
            // Get the disclaimer component
            QMDisclaimerComponent qmDisclaimerComponent = (QMDisclaimerComponent) containerQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
            // All four conditions must hold. For example, being offline with the disclaimer
            // already seen, or online with it unseen, returns false and the screen is skipped.
            if (!ActivityUtility.isOnline(getContext()) && qmDisclaimerComponent != null && qmDisclaimerComponent.isConfigured() && !qmDisclaimerComponent.getUserHasSeenDisclaimer() ) {
                shouldStart = true;
            }
        }
        return shouldStart;
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(final boolean isSuccess, Bundle b) {
        // isSuccess is ignored; any result leads on to language selection.
        RxBus.getInstance().register(CheckOnlineContainerStartupEvent.class, new Consumer<CheckOnlineContainerStartupEvent>() {
            @Override
            public void accept(CheckOnlineContainerStartupEvent e) throws Exception {
                getStartupRunner().call(AppStartupEvents.ContainerLanguageSelection);
            }
        });
        return this;
    }

    @Override
    public void accept(E eState) throws Exception {
        if(shouldStart()){
            Bundle extras = new Bundle();
            extras.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
            Intent checkOnlineContainerIntent = new Intent(getContext(), CheckOnlineActivity.class);
            checkOnlineContainerIntent.putExtras(extras);
            getStartupRunner().startActivityForResult(checkOnlineContainerIntent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.ContainerLanguageSelection);
        }
    }

}
