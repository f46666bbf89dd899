/*
 * Runs the container-level logon at startup. It opens the container's logon view when the
 * container is enabled, its logon is turned on and the user is not yet signed in; otherwise it
 * goes straight to the QuickEventContainerStartup step. The logon screen's result comes back
 * through getWaitForResultCallback, whose RxBus consumer continues the chain only on success.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import io.reactivex.functions.Consumer;

public class ContainerLoginStartupEvent<E> extends QMStartupEventBase<E> {

    /**
     * Request code for the logon screen started through the startup runner.
     */
    public static final int ID = 104;

    public ContainerLoginStartupEvent(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean isSuccess, Bundle bundle) {
        RxBus.getInstance().register(ContainerLoginStartupEvent.class, new Consumer<ContainerLoginStartupEvent>() {
            @Override
            public void accept(ContainerLoginStartupEvent containerLoginStartupEvent) throws Exception {
                // A result that is not a success calls no next step from here, so the chain does
                // not reach QuickEventContainerStartup by this path.
                if (isSuccess) {
                    getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
                }
            }
        });
        return this;
    }

    @Override
    public boolean shouldStart() {
        boolean shouldLogin = false;
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        // Without a container event there is no container login.
        if (containerQuickEvent != null && containerQuickEvent.isContainerEnabled()) {
            if (containerQuickEvent.isContainerLoginEnable()) {
                // Logon is needed only when the container is enabled, its logon is turned on and
                // the container user manager reports no logged-in user.
                shouldLogin = !containerQuickEvent.getQMUserManager().getUserContainerLoggedIn();
            } else {
                shouldLogin = false;
            }
        }
        return shouldLogin;
    }

    @Override
    public void accept(E eState) throws Exception {
        if (shouldStart()) {
            QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
            Intent logOnIntent = containerQuickEvent.getQMUserManager().getLogOnView();
            Bundle b = new Bundle();
            if (!getMultiEventManager().getContainerQuickEvent().isContainerEnabled()) {
                b.putBoolean("setDisplayShowHomeEnabled", false);
            }
            b.putString( "snapEventAppId", getMultiEventManager().getContainerAppId());
            // The bundle carries the container app id and the logon view's own component id.
            b.putString("component_id", logOnIntent.getStringExtra("component_id"));
            logOnIntent.putExtras(b);
            getStartupRunner().startActivityForResult(logOnIntent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.QuickEventContainerStartup);
        }
    }
}
