/*
 * Logs in to the sample event E200 through its logon screen under Robolectric, with a local event
 * server started and stopped around each test. The screen is reached either by tapping a component
 * that needs a login or through LogonScreens.openLogon. Text goes into fields by index, 0 for the
 * e-mail and 1 for the password, and buttons are tapped by their localized labels. The tests cover
 * a wrong and then a right password, a lockout after three wrong ones, and an e-mail check while
 * the server is down.
 */
package com.dralatix.conference.logon;

import static com.dralatix.conference.logon.LogonScreens.tap;
import static com.dralatix.conference.logon.LogonScreens.type;
import static com.dralatix.conference.logon.LogonScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/**
 * Feature-level logon of the sample event: a tap on a component that needs a login opens the
 * logon screen; the e-mail check finds the account, a wrong password is refused with the server's
 * message, the right one logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogonFragmentActivityTest {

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
    public void logsInAtFeatureLevelAfterAWrongPassword() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        final QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        QMComponent mySchedule = event.getQMComponentsByKey().get("myschedule");
        assertTrue(mySchedule.isLoginRequired());

        ((MainEventActivity) home).getMainIconClickListener(mySchedule).onClick(null);
        Intent logon = shadowOf(home).getNextStartedActivity();
        assertEquals(LogonFragmentActivity.class.getName(), logon.getComponent().getClassName());
        // Built from the recorded intent, since Robolectric does not start the activity itself.
        final Activity screen = Robolectric.buildActivity(LogonFragmentActivity.class, logon).setup().get();

        type(screen, 0, "alice@example.com");
        tap(screen, event.getLocaler().getString(L.BUTTON_NEXT));
        final String login = event.getLocaler().getString(L.BUTTON_LOGIN);
        // Waiting for the login button marks the end of the e-mail check and the start of the
        // password step.
        until(() -> LogonScreens.find(screen.getWindow().getDecorView(), login) != null);

        type(screen, 1, "wrong");
        tap(screen, login);
        until(() -> ShadowToast.getLatestToast() != null);
        // The refusal comes as a toast carrying the localized authentication failure text.
        assertEquals(event.getLocaler().getString(L.ALERT_AUTHENTICATION_FAILURE), ShadowToast.getTextOfLatestToast());
        assertFalse(event.getQMUserManager().getUserLoggedIn());

        type(screen, 1, "alice123");
        tap(screen, login);
        until(() -> event.getQMUserManager().getUserLoggedIn());
        assertEquals("A1", event.getQMUserManager().getUserAttendeeId());
        // Once Alice is logged in, the schedule no longer asks for a login.
        assertFalse(mySchedule.isLoginRequired());
    }

    @Test
    public void locksTheAccountAfterThreeWrongPasswords() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        final QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        final Activity screen = LogonScreens.openLogon(home, event, "my-notes", "bob@example.com");
        String login = event.getLocaler().getString(L.BUTTON_LOGIN);
        for (int i = 0; i < 3; i++) {
            // Reset before each try so that the wait below sees only this try's toast, not one
            // left from the try before.
            ShadowToast.reset();
            // guess0, guess1 and guess2 make three different wrong passwords.
            type(screen, 1, "guess" + i);
            tap(screen, login);
            until(() -> ShadowToast.getLatestToast() != null);
        }
        // the fourth try, even with the right password, is refused: the account is locked
        type(screen, 1, "bob123");
        tap(screen, login);
        final String locked = event.getLocaler().getString(L.ALERT_LOGIN_ACCOUNT_LOCKOUT_MESSAGE);
        // The lockout comes as a dialog whose text holds the localized lockout message.
        until(() -> LogonScreens.dialog() != null && LogonScreens.dialog().contains(locked));
        assertFalse(event.getQMUserManager().getUserLoggedIn());
        // The server must not count Bob as logged in either.
        assertFalse(server.getLoggedIn("E200").contains("bob@example.com"));
    }

    @Test
    public void theEmailCheckWithoutAnAnswerSaysSo() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        final QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        ((MainEventActivity) home).getMainIconClickListener(event.getQMComponentsByKey().get("myschedule")).onClick(null);
        final Activity screen = Robolectric.buildActivity(LogonFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        type(screen, 0, "alice@example.com");
        // the server cannot be reached when the address is checked
        server.stop();
        tap(screen, event.getLocaler().getString(L.BUTTON_NEXT));
        final String title = event.getLocaler().getString(L.ALERT_INVALID_USER_NAME_TITLE);
        // The dialog's text must hold the localized invalid user name title.
        until(() -> LogonScreens.dialog() != null && LogonScreens.dialog().contains(title));
    }
}
