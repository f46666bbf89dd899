/*
 * Sets up and opens the sample event end to end. open serializes async tasks, downloads the
 * package, records the event row in the container and in My Events, and loads the event. It then
 * asks the container component for launch extras and plays the caller's part for the startup flow
 * activity: it builds the splash and disclaimer steps and feeds RESULT_OK back until a Main screen
 * starts. logIn calls the event's logon component and polls the main looper for its callback,
 * while texts and collect walk a view tree for assertions. The static splash field is overwritten
 * by each open.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.service.SampleEventDownload;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/**
 * Test helper: downloads the sample event E200 from a running event server replacement, adds it to
 * My Events and opens it as the container does (QMContainerComponent.launchEvent), walking the
 * event's startup steps from its splash to its home screen. Async tasks run on the calling thread.
 */
public final class SampleEvent {

    /** The splash screen that the last {@link #open} passed (finished). */
    public static Activity splash;

    private SampleEvent() {
    }

    /** Returns the started home screen (MainEventActivity or MainDrawerActivity) of E200. */
    public static Activity open(Context context, EventServer server) throws Exception {
        // async tasks run on the calling thread, but one at a time as on a device: the update
        // scheduler's tick (its own thread) must not run a second updater beside one already running,
        // which the update manager, mapping an updater only once it has run, does not refuse
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The class lock serializes tasks from every thread; a task that runs another task on
            // the same thread re-enters the lock, since Java monitors are reentrant.
            synchronized (SampleEvent.class) {
                task.run();
            }
        });
        // the app's OkHttp clients share one connection pool: a connection to an earlier test's
        // server, whose port this server may have again, is stale (a POST on it fails)
        com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
        // A failed download stops the test here, before any container state is touched.
        assertTrue(SampleEventDownload.download(context, server));
        QMMultiEventManager multiEventManager = ((QMApplication) context).getMultiEventManager();
        QMContainerQuickEvent container = multiEventManager.getContainerQuickEvent();
        // The container component is looked up by its registered name; the cast fails if anything
        // else is registered under it.
        QMContainerComponent containerComponent = (QMContainerComponent) container.getQMComponentsByName().get(QMContainerComponent.getComponentName());

        // the event list's row, as the server lists it, then added to My Events
        JSONObject row = new JSONObject().put("appID", "E200").put("uuid", "uuid-e200").put("name", "Demo Summit")
                .put("status", "Active").put("locales", "[\"en_US\"]").put("defaultLocale", "en_US")
                .put("platforms", "[\"Android\"]").put("url", server.getPackageUrl("E200"));
        // init builds the model from the row; save stores it in the event list before it is added
        // to My Events.
        com.dralatix.core.data.model.QMContainerQuickEvent snapEvent = containerComponent.getSnapEventDAO().init(row);
        snapEvent.save();
        assertTrue(containerComponent.getMySnapEventDAO().saveToMySnapEvent(snapEvent, null));

        // ContainerMainFragmentActivity.onMyQuickEventLaunch: LaunchQuickEventAsyncTask, then launchQuickEvent
        containerComponent.setAsCurrentQuickEvent();
        assertTrue(multiEventManager.loadQuickEvents(context, "E200"));
        QMLocaleManager localeManager = multiEventManager.getQMLocaleManager("E200");
        // Gives the event a selected locale before launch, taken from the locale manager's
        // candidate.
        localeManager.setSelectedLocale(localeManager.getCandidateLocale());
        multiEventManager.setCurrentQuickEventId("E200");
        // launchEvent returns the extras the flow activity starts with; a null result fails the
        // test.
        Bundle extras = containerComponent.launchEvent(context, "E200");
        assertNotNull(extras);

        Intent start = new Intent(context, AppStartupFlowActivity.class).putExtras(extras)
                .putExtra(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME, AppStartupEvents.QuickEventSplash.name());
        AppStartupFlowActivity flow = Robolectric.buildActivity(AppStartupFlowActivity.class, start).setup().get();
        Intent next = shadowOf(flow).getNextStartedActivity();
        List<String> steps = new ArrayList<String>();
        // Ends at the first started activity in MainEventActivity's package whose simple name
        // begins with Main, such as MainEventActivity or MainDrawerActivity, or when the flow
        // starts nothing more; each step's short class name is kept for the failure message.
        while (next != null && !next.getComponent().getClassName().startsWith(MainEventActivity.class.getPackage().getName() + ".Main")) {
            steps.add(next.getComponent().getShortClassName());
            if (SplashSnapEventLoadingActivity.class.getName().equals(next.getComponent().getClassName())) {
                // the splash finishes by itself once its banner rotation ends (no ads, or its first ad shown)
                splash = Robolectric.buildActivity(SplashSnapEventLoadingActivity.class, next).setup().get();
                // Idles the main looper one virtual second at a time, at most 60 times, stopping
                // as soon as the splash finishes.
                for (int s = 0; s < 60 && !splash.isFinishing(); s++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
                assertTrue(splash.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
            }
            if (DisclaimerDetailsFragmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                // the event's disclaimer is accepted
                Activity disclaimer = Robolectric.buildActivity(DisclaimerDetailsFragmentActivity.class, next).setup().get();
                // Lets the disclaimer's views be laid out and shown before buttons are collected,
                // since collect skips views that are not shown.
                shadowOf(Looper.getMainLooper()).idle();
                List<Button> buttons = new ArrayList<Button>();
                collect(disclaimer.getWindow().getDecorView(), Button.class, buttons);
                // decline sits left of accept; the widget's click listener is on the button's row
                ((View) buttons.get(buttons.size() - 1).getParent()).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
            }
            // Every step, including ones the test did not build, is answered with RESULT_OK and an
            // empty intent as if it had succeeded; the flow then starts its next step.
            shadowOf(flow).receiveResult(next, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(flow).getNextStartedActivity();
        }
        assertNotNull("no home screen after " + steps, next);
        assertEquals("E200", multiEventManager.getCurrentQuickEventId());

        // The home class is loaded by the name in the intent, so either home screen type is built
        // without the test naming it.
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Logs a user of the opened event in (E200: alice@example.com/alice123, bob@example.com/bob123)
     * through the event's logon component, whose login call the logon screen makes too; returns
     * when the server has answered and the user is logged in.
     */
    public static void logIn(Context context, String appId, String login, String password) throws Exception {
        com.dralatix.quickstart.configuration.QMQuickEvent event = ((QMApplication) context).getMultiEventManager().getQuickEvent(appId);
        // A one-element array lets the callback lambda store its answer; null means the callback
        // has not come yet.
        final Boolean[] result = new Boolean[1];
        event.getQMUserManager().getLogOnComponent().logOn(context, (loggedIn, e) -> result[0] = loggedIn, login, password, false, null);
        // Waits up to ten seconds of real time, idling the main looper so that callbacks posted to
        // it run; a timeout leaves the result null and fails the next assertion.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, result[0]);
        assertTrue(event.getQMUserManager().getUserLoggedIn());
    }

    /** The texts of the shown text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<TextView> views = new ArrayList<TextView>();
        collect(view, TextView.class, views);
        List<String> texts = new ArrayList<String>();
        for (TextView textView : views) {
            texts.add(textView.getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first, parent before children, adding to found each view that is of the type and
     * shown; children of a hidden group are still visited, but isShown is false for them because
     * it checks every ancestor's visibility.
     */
    public static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
