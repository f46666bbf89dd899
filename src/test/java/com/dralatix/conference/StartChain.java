package com.dralatix.conference;

import static com.dralatix.conference.logon.LogonScreens.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dralatix.conference.start.AppStartupFlowActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Test helper: the start chain from the launcher (or from a start intent), run screen by screen:
 * each screen it starts is created, and one that finishes by itself hands its result back, until a
 * screen waits for the user.
 */
public final class StartChain {

    private AppStartupFlowActivity flow;
    private ShadowActivity.IntentForResult waiting;

    /** Runs the launcher, then the chain to the first screen that waits for the user. */
    public Activity launch() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity launcher = Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    /** Runs the chain that intent starts to the first screen that waits for the user. */
    public Activity start(Intent intent) throws Exception {
        flow = Robolectric.buildActivity(AppStartupFlowActivity.class, intent).setup().get();
        return next();
    }

    /** Hands the waiting screen's result to the chain and runs it to the next screen that waits. */
    public Activity done(Activity screen) throws Exception {
        shadowOf(flow).receiveResult(waiting.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return next();
    }

    private Activity next() throws Exception {
        while (true) {
            // a step may wait for the server before it starts the next screen; the launcher's start
            // of the chain, which Robolectric still lists, is no screen
            until(() -> (waiting = shadowOf(flow).getNextStartedActivityForResult()) != null
                    && !AppStartupFlowActivity.class.getName().equals(waiting.intent.getComponent().getClassName()));
            Activity screen = JobScreens.start(waiting.intent);
            if (screen instanceof SplashSnapEventLoadingActivity) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            }
            // a screen that waits for the server (the silent log-in) finishes within a while
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                until(() -> true);
                Thread.sleep(20);
            }
            if (!screen.isFinishing()) {
                return screen;
            }
            shadowOf(flow).receiveResult(waiting.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
