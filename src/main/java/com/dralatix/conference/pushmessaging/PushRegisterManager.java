/*
 * Re-registers the current user for push messages whenever a GcmRegisteredEvent arrives on the
 * shared event bus. It receives events only after registerToListenForEvents and stops after
 * unregisterToListenForEvents. Each registration passes the user's authentication token to the
 * push component. Registration is skipped when that component is absent or not configured.
 */
package com.dralatix.conference.pushmessaging;

import android.content.Context;

import com.dralatix.conference.pushmessaging.event.GcmRegisteredEvent;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

public class PushRegisterManager extends QMEventBusReceiverBase {

    private QMPushMessagingComponent mComponent;
    private Context mContext;

    private QMQuickEvent qmQuickEvent;

    public PushRegisterManager(Context contenxt, QMQuickEvent qmQuickEvent, QMPushMessagingComponent component) {
        mComponent = component;
        mContext = contenxt;
        this.qmQuickEvent = qmQuickEvent;
    }

    /**
     * Also callable directly; the token is read from the user manager on each call, so a changed
     * login is picked up.
     */
    public void register() {
        if (mComponent != null && mComponent.isConfigured() ) {
            String token = qmQuickEvent.getQMUserManager().getUserAuthenticationToken();
            mComponent.registerForPush(mContext, token);
        }
    }

    @Override
    public void registerToListenForEvents() {
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void unregisterToListenForEvents() {
        QMEventBus.getInstance().unregister(this);
    }


    @Subscribe
    public void gcmOnRegisteredEvent(GcmRegisteredEvent gcmRegisteredEvent) {
        register();
    }
}
