/*
 * Robolectric tests of the password reset flow against an EventServer that is started before each
 * test and stopped after it. The first test opens the logon screen for bob, opens the request
 * screen, sees a malformed address refused by a toast, and sends a valid one. It then reads the
 * temporary password straight from the server, logs in with it to reach the change screen, and
 * sees a weak password refused on the screen before a valid one updates the server and logs the
 * user in. The second test destroys the request screen while the server cannot yet answer, and
 * checks that no thread dies with an uncaught exception.
 */
package com.dralatix.conference.logon;

import static com.dralatix.conference.logon.LogonScreens.dialog;
import static com.dralatix.conference.logon.LogonScreens.tap;
import static com.dralatix.conference.logon.LogonScreens.tapDialog;
import static com.dralatix.conference.logon.LogonScreens.type;
import static com.dralatix.conference.logon.LogonScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/**
 * Request a temporary password from the logon screen, log in with it, and set a new password that
 * meets the server's rules on the password change screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRequestFragmentActivityTest {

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
    public void temporaryPasswordThenNewPassword() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        final QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        // "my-notes" needs a login; openLogon returns the logon screen already asking for the
        // password.
        final Activity logon = LogonScreens.openLogon(home, event, "my-notes", "bob@example.com");

        // request a temporary password: an address that is no e-mail is refused on the screen
        tap(logon, event.getLocaler().getString(L.BUTTON_UPDATE_PASSWORD));
        // The request screen is only started by the logon screen, so it is built here from the
        // intent it was started with.
        Intent requestIntent = shadowOf(logon).getNextStartedActivity();
        assertEquals(PasswordRequestFragmentActivity.class.getName(), requestIntent.getComponent().getClassName());
        Activity request = Robolectric.buildActivity(PasswordRequestFragmentActivity.class, requestIntent).setup().get();
        type(request, 0, "bob-at-example");
        tap(request, event.getLocaler().getString(L.BUTTON_SEND));
        // The bad address is refused by a toast and nothing reaches the server, so no wait is
        // needed.
        assertEquals(event.getLocaler().getString(L.LABEL_INVALID_EMAIL), ShadowToast.getTextOfLatestToast());
        type(request, 0, "bob@example.com");
        tap(request, event.getLocaler().getString(L.BUTTON_SEND));
        final String sent = event.getLocaler().getString(L.ALERT_PASSWORD_EMAIL_SENT_TITLE);
        until(() -> dialog() != null && dialog().contains(sent));
        // No mail is delivered, so the new password is read from the server; it must differ from
        // the stub's "bob123".
        String temporary = server.getPassword("E200", "bob@example.com");
        assertNotEquals("bob123", temporary);

        // log in with it: the password change screen follows
        type(logon, 1, temporary);
        tap(logon, event.getLocaler().getString(L.BUTTON_LOGIN));
        // peek leaves the intent queued, so the get below still receives it.
        until(() -> shadowOf(logon).peekNextStartedActivity() != null);
        Intent changeIntent = shadowOf(logon).getNextStartedActivity();
        assertEquals(PasswordChangeFragmentActivity.class.getName(), changeIntent.getComponent().getClassName());
        // The temporary password only leads to the change screen; the user is not logged in yet.
        assertFalse(event.getQMUserManager().getUserLoggedIn());

        final Activity change = Robolectric.buildActivity(PasswordChangeFragmentActivity.class, changeIntent).setup().get();
        // A condition that is already true amounts to one idle pass, letting the new screen's
        // posted work run.
        until(() -> true);
        // the rules are checked on the screen before anything is sent
        type(change, 0, "short");
        type(change, 1, "short");
        tap(change, event.getLocaler().getString(L.BUTTON_SAVE));
        assertTrue(dialog().contains(event.getLocaler().getString(L.ALERT_PASSWORD_RULE_FAILURE_MESSAGE)));
        // The server still has the temporary password, which shows the rule check stopped the
        // request on the screen.
        assertEquals(temporary, server.getPassword("E200", "bob@example.com"));
        // The rule dialog is dismissed, so that dialog() reports the next one and not this one.
        tapDialog(event.getLocaler().getString(L.BUTTON_OK));

        type(change, 0, "bobNew2026");
        type(change, 1, "bobNew2026");
        tap(change, event.getLocaler().getString(L.BUTTON_SAVE));
        final String updated = event.getLocaler().getString(L.ALERT_PASSWORD_UPDATED_TITLE);
        until(() -> dialog() != null && dialog().contains(updated));
        assertEquals("bobNew2026", server.getPassword("E200", "bob@example.com"));
        tapDialog(event.getLocaler().getString(L.BUTTON_OK));
        // The login completes only after the OK on the success dialog; "A2" is bob's attendee in
        // the stub data.
        until(() -> event.getQMUserManager().getUserLoggedIn());
        assertEquals("A2", event.getQMUserManager().getUserAttendeeId());
    }

    @Test
    public void leavingBeforeTheServerAnswers() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        final QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        Activity logon = LogonScreens.openLogon(home, event, "my-notes", "bob@example.com");
        tap(logon, event.getLocaler().getString(L.BUTTON_UPDATE_PASSWORD));
        ActivityController<PasswordRequestFragmentActivity> request =
                Robolectric.buildActivity(PasswordRequestFragmentActivity.class, shadowOf(logon).getNextStartedActivity()).setup();
        type(request.get(), 0, "bob@example.com");
        // The same climb as tap, but without tap's idle, so that the click and the teardown below
        // run before the looper does.
        View send = LogonScreens.find(request.get().getWindow().getDecorView(), event.getLocaler().getString(L.BUTTON_SEND));
        while (!send.hasOnClickListeners()) {
            send = (View) send.getParent();
        }
        // the answer comes on a network thread, where a crash would end the app
        final Throwable[] crash = new Throwable[1];
        // The default handler is saved and restored in the finally block, so later tests keep the
        // original one.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // the user goes back before the server answers
            synchronized (server) {
                send.performClick();
                request.pause().stop().destroy();
            }
            // A password other than "bob123" shows that the server has handled the request.
            until(() -> !"bob123".equals(server.getPassword("E200", "bob@example.com")));
            final long answered = System.currentTimeMillis();
            // The answer then gets up to 1 s to reach the destroyed screen; the wait ends early if
            // a crash is recorded.
            until(() -> crash[0] != null || System.currentTimeMillis() > answered + 1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The message shows the throwable that was caught, if any.
        assertNull(String.valueOf(crash[0]), crash[0]);
    }
}
