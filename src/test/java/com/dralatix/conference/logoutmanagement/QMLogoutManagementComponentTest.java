/*
 * Robolectric test of the idle log-out against an EventServer started and stopped around each
 * test. After alice logs in with the event's 900 s idle period, the test opens the Agenda screen
 * and checks that a pause and resume inside the period keep the session. It then sets the
 * last-seen time 901 s back, resumes the screen, and expects a new session alert. Tapping OK must
 * restart the app at the event's login step and end the session both in the app and on the server.
 */
package com.dralatix.conference.logoutmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.start.AppStartupEvents;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import eventserver.EventServer;

/**
 * Idle log-out: login hands the app the event's idle period; a screen resumed after a longer
 * absence shows the session alert, whose OK logs the user out on the server and in the app and
 * restarts the event at its login step.
 */
@RunWith(RobolectricTestRunner.class)
public class QMLogoutManagementComponentTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void logsOutAfterTheIdlePeriod() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        SampleEvent.logIn(RuntimeEnvironment.getApplication(), "E200", "alice@example.com", "alice123");
        QMUserManager user = event.getQMUserManager();
        // 900 is the idle period that login gives to the user manager for event E200.
        assertEquals(900, user.getQPSessionIdlePeriod());
        assertTrue(server.getLoggedIn("E200").contains("alice@example.com"));

        // back within the idle period: the session goes on
        ActivityController<? extends Activity> screen = open(JobScreens.tapIcon(home, "Agenda"));
        screen.pause();
        assertTrue(user.getUserLoggedIn());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(user.getUserLoggedIn());
        // The latest dialog is remembered so the alert can be told apart from any dialog already
        // shown.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.pause();

        // back after more than 900 s away
        user.setUserLastSeenMillis(System.currentTimeMillis() - 901 * 1000L);
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != before && alert.isShowing());
        assertTrue(SampleEvent.texts(alert.getWindow().getDecorView()).contains(event.getLocaler().getString(L.ALERT_SESSION_MANAGEMENT_DIALOG_TITLE)));
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The restart waits for the server's log-out answer, so this polls for up to 10 s, idling
        // the looper each round for posted work.
        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(screen.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(AppStartupFlowActivity.class.getName(), next.getComponent().getClassName());
        // The restart intent names QuickEventLogin as the startup step to resume at.
        assertEquals(AppStartupEvents.QuickEventLogin.name(), next.getStringExtra(QMBundleKeys.STARTUP_SEQUENCE_STEP_NAME));
        assertFalse(user.getUserLoggedIn());
        assertFalse(server.getLoggedIn("E200").contains("alice@example.com"));
    }

    /**
     * Builds and sets up the activity named in the intent's component; asSubclass throws
     * ClassCastException if that class is not an Activity.
     */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
