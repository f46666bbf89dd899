/*
 * Robolectric test of self sign-up against an EventServer started and stopped around each test.
 * Checking an e-mail with no account starts the sign-up screen instead of asking for a password.
 * The test then waits for the three rule rows sent by the server and follows their marks as the
 * password changes. A submit that breaks a rule is refused without logging in, and a valid one
 * creates and logs in the account. A second sign-up with the same e-mail gets an error and leaves
 * the stored password untouched. rules reads the rows off the screen and marked builds the
 * expected rows; both are sorted so they can be compared with equals.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.SignupFragmentActivity;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import eventserver.EventServer;

/**
 * Self sign-up: the e-mail check finds no account and opens the sign-up screen; the password
 * rules are checked there; the new account is created on the server and logged in; the same
 * e-mail is refused a second time.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the list lays out every row of the sign-up form (the rules and the button)
@Config(qualifiers = "h2000dp")
public class SignupFragmentActivityTest {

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
    public void signsUpANewAttendeeOnce() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        final QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        QMComponent notes = event.getQMComponentsByKey().get("my-notes");
        ((MainEventActivity) home).getMainIconClickListener(notes).onClick(null);
        // These are openLogon's steps, without its wait for the password prompt, which never comes
        // for an unknown e-mail.
        final Activity logon = Robolectric.buildActivity(LogonFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        type(logon, 0, "carol@example.com");
        tap(logon, event.getLocaler().getString(L.BUTTON_NEXT));
        // The sign-up screen is started only after the server answers the e-mail check, on another
        // thread.
        until(() -> shadowOf(logon).peekNextStartedActivity() != null);
        Intent signupIntent = shadowOf(logon).getNextStartedActivity();
        assertEquals(SignupFragmentActivity.class.getName(), signupIntent.getComponent().getClassName());

        Activity signup = Robolectric.buildActivity(SignupFragmentActivity.class, signupIntent).setup().get();
        String submit = event.getLocaler().getString(L.BUTTON_SUBMIT);
        // the server's password rules reach the screen on the network thread: one row for each, with its number
        until(() -> rules(signup, event).size() == 3);
        // Rule texts carry their number, as in the min-numbers rule with "1".
        assertTrue(String.valueOf(rules(signup, event)), rules(signup, event).contains(event.getLocaler().getString(L.LABEL_PASSWORD_RULE_MIN_NUMBERS, "1")));
        type(signup, 0, "Carol");
        type(signup, 1, "Reyes");
        // each row shows whether the password typed so far passes its rule
        type(signup, 3, "carol26");
        // "carol26" has 7 characters, so the 8-character rule shows ✗, while its digits pass the
        // digit rule with ✓.
        until(() -> rules(signup, event).equals(marked(event, "\u2717", "\u2713")));
        tap(signup, submit);
        // A submit that breaks a rule gives the fields-missing dialog, and the server does not log
        // carol in.
        assertTrue(String.valueOf(dialog()), dialog().contains(event.getLocaler().getString(L.ALERT_FIELDS_MISSING_MESSAGE)));
        tapDialog(event.getLocaler().getString(L.BUTTON_OK));
        assertFalse(server.getLoggedIn("E200").contains("carol@example.com"));

        // "carol2026" has 9 characters and digits, so both rules now show ✓.
        type(signup, 3, "carol2026");
        until(() -> rules(signup, event).equals(marked(event, "\u2713", "\u2713")));
        tap(signup, submit);
        until(() -> event.getQMUserManager().getUserLoggedIn());
        assertEquals("carol2026", server.getPassword("E200", "carol@example.com"));
        assertTrue(server.getLoggedIn("E200").contains("carol@example.com"));
        // The new account gets an attendee id other than the stub's "A1".
        assertNotEquals("A1", event.getQMUserManager().getUserAttendeeId());

        // the same e-mail a second time: the server refuses the account
        Activity again = Robolectric.buildActivity(SignupFragmentActivity.class, signupIntent).setup().get();
        until(() -> true);
        type(again, 0, "Carol");
        type(again, 1, "Reyes");
        type(again, 3, "carol2027");
        tap(again, submit);
        final String error = event.getLocaler().getString(L.ALERT_ERROR_MESSAGE);
        until(() -> dialog() != null && dialog().contains(error));
        // The unchanged password shows the second sign-up did not replace the account.
        assertEquals("carol2026", server.getPassword("E200", "carol@example.com"));
    }

    /** The rows of the password rules, sorted: the texts between the rules' message and Submit. */
    private static List<String> rules(Activity screen, QMQuickEvent event) {
        List<String> texts = SampleEvent.texts(screen.getWindow().getDecorView());
        int first = texts.indexOf(event.getLocaler().getString(L.LABEL_PASSWORD_RULE_MESSAGE)) + 1;
        // none while the list has not laid out the message and Submit yet
        List<String> rows = new ArrayList<String>(texts.subList(first, Math.max(first, texts.indexOf(event.getLocaler().getString(L.BUTTON_SUBMIT)))));
        Collections.sort(rows);
        return rows;
    }

    /** The server's rules (8 characters, a digit, both passwords match) with the given marks. */
    private static List<String> marked(QMQuickEvent event, String length, String digit) {
        List<String> rows = new ArrayList<String>(Arrays.asList(
                length + " " + event.getLocaler().getString(L.LABEL_PASSWORD_RULE_MIN_LENGTH, "8"),
                digit + " " + event.getLocaler().getString(L.LABEL_PASSWORD_RULE_MIN_NUMBERS, "1"),
                "\u2713 " + event.getLocaler().getString(L.LABEL_PASSWORD_RULE_MATCH, "1")));
        Collections.sort(rows);
        return rows;
    }
}
