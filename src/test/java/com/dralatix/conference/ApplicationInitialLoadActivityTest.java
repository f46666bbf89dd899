/*
 * Robolectric tests of the launcher splash, ApplicationInitialLoadActivity. It loads the container
 * from the assets in an AsyncTask, then starts AppStartupFlowActivity after five seconds on the
 * main looper's clock. Each test sets ShadowPausedAsyncTask's executor before it builds the
 * activity, because that executor decides whether the load runs at once or never. The three cases
 * are a plain start, a splash restored after its process ended mid-load, and a splash recreated
 * while it shows; each must start the startup flow exactly once.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.start.AppStartupFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInitialLoadActivityTest {

    @Test
    public void launcherLoadsTheContainerFromTheAssetsAndOpensItsDatabases() {
        // the load runs as an AsyncTask, here on the calling thread; then the splash hands on to the startup flow
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start and resume, so the inline executor has
        // already run the load by the time this returns.
        ActivityController<ApplicationInitialLoadActivity> controller =
                Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup();
        // Runs the work the load queued on the main looper, so the checks below see its outcome.
        shadowOf(Looper.getMainLooper()).idle();

        QMApplication app = (QMApplication) RuntimeEnvironment.getApplication();
        // The container's id is read straight from the activity's multiEventManager field, which
        // this test can reach because it sits in the same package.
        assertEquals("C100", controller.get().multiEventManager.getContainerAppId());
        assertEquals("C100", controller.get().multiEventManager.getContainerQuickEvent().getAppId());
        // The event folders sit beside the files directory, not inside it: the parent of
        // getFilesDir(), then events/C100.
        File events = new File(app.getFilesDir().getParent(), "events/C100");
        for (String db : new String[] {"UserInfoDB.db", "SnapAppDB.db", "ConferenceDB_en_US.db"}) {
            // The database name is the assertion message, so a failure names the file that is
            // missing.
            assertTrue(db, new File(events, "db/" + db).exists());
        }
        // the splash shows for five seconds on the looper's clock, without holding the UI thread
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // idleFor moves the looper's clock forward five seconds and runs what falls due, including
        // the delayed start of the flow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AppStartupFlowActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashRestoredAfterItsProcessEndedWhileLoadingHandsOnToTheStartupFlow() {
        // the process ends while the load runs, so that load never finishes
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // This bundle is all that passes from the first instance to the restored one, as after a
        // process death.
        Bundle saved = new Bundle();
        // The state is saved after pause and stop, the order the system saves it in before it ends
        // a stopped process.
        Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup().pause().stop().saveInstanceState(saved);
        // The restored instance gets an inline executor, so its own load runs to the end.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<ApplicationInitialLoadActivity> restored =
                Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup(saved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(restored.get()).getNextStartedActivity();
        assertEquals(AppStartupFlowActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashRecreatedWhileShowingHandsOnOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<ApplicationInitialLoadActivity> controller =
                Robolectric.buildActivity(ApplicationInitialLoadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // a configuration change before the five seconds are over
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AppStartupFlowActivity.class.getName(), next.getComponent().getClassName());
        // A second started activity would mean both instances started the flow; the null proves it
        // was started once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
