/*
 * Shows the event loading splash screen once a quick event has been chosen, then continues to the
 * disclaimer step. If a current quick event id is set, accept starts
 * SplashSnapEventLoadingActivity for result, passing the id as "snapEventAppId" and ID as the
 * request code. Otherwise it calls the disclaimer step directly. getWaitForResultCallback
 * registers the consumer from getConsumer on RxBus, so a bus event of this class type also leads
 * to the disclaimer step.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.SplashSnapEventLoadingActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.TextUtility;

import io.reactivex.functions.Consumer;

/**
 * This Splash Startup Event is intended for startup after an event has been selected and is ready
 * to load/simply start.
 */

@SuppressWarnings("ALL")
public class QuickEventSplashStartupEvent<E> extends QMStartupEventBase<E> {
    /**
     * Passed as the request code when the splash activity is started for result.
     */
    public static final int ID = 109;

    public QuickEventSplashStartupEvent(Context context,
                                        QMMultiEventManager multiEventManager,
                                        StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public QMStartupEvent getWaitForResultCallback(boolean success, Bundle data) {
        RxBus.getInstance().register(QuickEventSplashStartupEvent.class, getConsumer());
        return this;
    }

    /**
     * Because the method is protected, subclasses can override it to change which step follows the
     * splash.
     */
    protected Consumer<QuickEventSplashStartupEvent> getConsumer() {
        return new Consumer<QuickEventSplashStartupEvent>() {
            @Override
            public void accept(QuickEventSplashStartupEvent quickEventSplashStartupEvent) throws Exception {
                getStartupRunner().call(AppStartupEvents.QuickEventDisclaimer);
            }
        };
    }

    @Override
    public boolean shouldStart() {
        return !TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId());
    }

    @Override
    public void accept(E e) throws Exception {
        if (shouldStart()) {
            Bundle bundle = SplashSnapEventLoadingActivity.getIntentBundle(true);
            bundle.putString("snapEventAppId", getMultiEventManager().getCurrentQuickEventId());
            Intent splashEventIntent = new Intent(getContext(), SplashSnapEventLoadingActivity.class);
            // The bundle carrying the app id is added after this one, so its values win for any
            // key the two share.
            splashEventIntent.putExtras(SplashSnapEventLoadingActivity.getIntentBundle(true));
            splashEventIntent.putExtras(bundle);
            getStartupRunner().startActivityForResult(splashEventIntent, ID);
        } else {
            getStartupRunner().call(AppStartupEvents.QuickEventDisclaimer);
        }
    }
}
