/*
 * Resets process-wide state between Robolectric tests by reflection into Otto's Bus, the app's
 * update classes and two static fields. It walks every handler registered on the shared
 * QMEventBus, stops scheduler executors and waits for running full updates. It then empties the
 * bus, clears the two statics and resets the loopers. The walk must come before the clear, because
 * the bus's handler map is the only way this code reaches the earlier tests' schedulers and
 * updaters.
 */
package com.dralatix.conference;

import android.os.AsyncTask;

import com.dralatix.conference.beacons.service.QMBeaconManager;
import com.dralatix.core.conference.update.DataUpdateSchedulerImpl;
import com.dralatix.core.conference.update.QMFullDBUpdater;
import com.dralatix.core.tools.bus.QMEventBus;
import com.squareup.otto.Bus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Robolectric plugin (META-INF/services), run before each test creates its application: on a
 * device one application lives in a process, here every test brings another into the same JVM.
 * What the earlier tests' applications and their never-stopped activities left on the
 * process-wide event bus comes off it, their update schedulers stop as at the end of their
 * process, their full database updates under way end, and what their background threads posted
 * to the main looper after their test ended (toasts of a late answer, say) is dropped.
 */
public final class EarlierTestsCleanup implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // handlersByType maps each event type to the set of Otto EventHandlers registered for
            // it. A different field name or type there fails the whole setup with the
            // IllegalStateException below.
            Field handlersByType = Bus.class.getDeclaredField("handlersByType");
            handlersByType.setAccessible(true);
            Map<?, ?> handlers = (Map<?, ?>) handlersByType.get(QMEventBus.getInstance());
            // an opened event's update scheduler (on the bus while started) ticks on after its test, a
            // second or two after the event opened and again a minute later: its updater failed at the
            // stopped server of its test, and the failure reached this test's screens (a connection
            // error dialog over the one that a test answers, say)
            Field target = Class.forName("com.squareup.otto.EventHandler").getDeclaredField("target");
            // EventHandler.target is the subscriber object that a handler calls into; it tells
            // schedulers and updaters apart.
            target.setAccessible(true);
            Field executor = DataUpdateSchedulerImpl.class.getDeclaredField("scheduleTaskExecutor");
            executor.setAccessible(true);
            // an earlier test's full database update (a container's, say) may still download: its data update
            // (the updater's progress reporter) ends first, so that the updater takes itself off the bus before
            // the bus is cleared (Otto's unregister found it missing), and the update's result is dropped below
            Field update = QMFullDBUpdater.class.getDeclaredField("mProgressReporter");
            update.setAccessible(true);
            for (Object handlersOfType : handlers.values()) {
                for (Object handler : (Set<?>) handlersOfType) {
                    Object subscriber = target.get(handler);
                    // shutdownNow interrupts a tick already running and drops the queued ones.
                    if (subscriber instanceof DataUpdateSchedulerImpl && executor.get(subscriber) != null) {
                        ((ScheduledExecutorService) executor.get(subscriber)).shutdownNow();
                    }
                    if (subscriber instanceof QMFullDBUpdater) {
                        // The wait for the progress reporter task is capped at 10 seconds, and any
                        // failure, interruption or timeout is swallowed, so one stuck update
                        // cannot block the next test's setup.
                        try {
                            ((AsyncTask<?, ?, ?>) update.get(subscriber)).get(10, TimeUnit.SECONDS);
                        } catch (InterruptedException | ExecutionException | TimeoutException e) {
                            // it ended otherwise, or runs on
                        }
                    }
                }
            }
            // Clearing the map drops every subscriber at once, including the earlier tests'
            // never-stopped activities.
            handlers.clear();
            // the reminders' alarm manager, kept in a static field, is an earlier test's application's
            Field alarms = Class.forName("com.dralatix.conference.reminder.service.QMAlarmHelper").getDeclaredField("mAlarmManager");
            alarms.setAccessible(true);
            // For a static field the target object is null; the second null drops the earlier
            // application's alarm manager.
            alarms.set(null, null);
            // the beacon manager keeps the notification centre's DAO of the first application that
            // started it in a static field; each test's application is a process of its own
            Field pushMessages = QMBeaconManager.class.getDeclaredField("mPushMessageDAO");
            pushMessages.setAccessible(true);
            pushMessages.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing class or field counts as a setup failure, not as something to skip, so
            // every test after it fails with the cause attached.
            throw new IllegalStateException(e);
        }
        // as Robolectric does when a test ends
        ShadowPausedLooper.resetLoopers();
    }
}
