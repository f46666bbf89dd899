/*
 * Each test starts a local EventServer over the stub data and the SQL schema, then opens sample
 * event E200 with its logon component switched to event level. It then logs on through the logon
 * screen. logOn returns the logon activity once it has started its next screen. The tests build
 * each started screen themselves from the logon's recorded intents and poll with until while
 * server calls complete. The privacy screen always comes before the opt-in screen. Two tests stop
 * the server partway through to check how a failed save is handled.
 */
package com.dralatix.conference.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dralatix.conference.logon.LogonScreens.tap;
import static com.dralatix.conference.logon.LogonScreens.type;
import static com.dralatix.conference.logon.LogonScreens.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.logon.LogonScreens;
import com.dralatix.conference.attendees.view.privacysettings.PrivacySettingsFragmentActivity;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.optin.view.details.OptInDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/**
 * After the first event-level login: the privacy prompt (the attendees component's promptPrivacy)
 * saves the changed privacy flag on the server, then the opt-in statements are shown and the
 * consent given to one and refused to the other reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OptInDetailsFragmentActivityTest {

    private EventServer server;

    /**
     * A new server is built before each test from the stub data folder and the schema file.
     */
    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        // Runs after every test, including the two that have already stopped the server
        // themselves.
        server.stop();
    }

    @Test
    public void privacyPromptAndConsentsAfterTheFirstLogin() throws Exception {
        final QMQuickEvent event = openAtEventLevel();
        final Activity logon = logOn(event);

        // the privacy prompt: publishing my profile is switched off
        Intent privacyIntent = shadowOf(logon).getNextStartedActivity();
        // The first screen after the login must be the privacy prompt.
        assertEquals(PrivacySettingsFragmentActivity.class.getName(), privacyIntent.getComponent().getClassName());
        final Activity privacy = Robolectric.buildActivity(PrivacySettingsFragmentActivity.class, privacyIntent).setup().get();
        // The switches appear only once the screen has loaded, so the test polls until at least
        // one exists.
        until(() -> !switches(privacy).isEmpty());
        // Publishing starts switched on; one click turns it off. The server should then store
        // publish as "0".
        assertTrue(switches(privacy).get(0).isChecked());
        switches(privacy).get(0).performClick();
        tap(privacy, event.getLocaler().getString(L.BUTTON_CONTINUE));
        // Waits first for the server's attendee record, then for the local flag saying the privacy
        // settings were submitted.
        until(() -> "0".equals(server.getUser("E200", "alice@example.com").getAsJsonObject("attendee").get("publish").getAsString()));
        until(() -> event.getQMUserManager().getUserHasSubmittedPrivacySettings());

        // then the opt-in statements: consent to the first, not to the second
        until(() -> shadowOf(logon).peekNextStartedActivity() != null);
        // The until above uses peek so that the intent stays queued; this call consumes it.
        Intent optInIntent = shadowOf(logon).getNextStartedActivity();
        assertEquals(OptInDetailsFragmentActivity.class.getName(), optInIntent.getComponent().getClassName());
        final Activity optIn = Robolectric.buildActivity(OptInDetailsFragmentActivity.class, optInIntent).setup().get();
        // Both statements must be shown before one is clicked.
        until(() -> switches(optIn).size() == 2);
        // Only the first statement is switched, so the server should record opted true for it and
        // false for the second.
        switches(optIn).get(0).performClick();
        tap(optIn, event.getLocaler().getString(L.BUTTON_OPTIN_CONTINUE));
        // Polls until the server's user record carries an optIn object.
        until(() -> server.getUser("E200", "alice@example.com").get("optIn").isJsonObject());
        JsonArray statements = server.getUser("E200", "alice@example.com").getAsJsonObject("optIn").getAsJsonArray("statements");
        assertEquals(2, statements.size());
        assertEquals(true, ((JsonObject) statements.get(0)).get("opted").getAsBoolean());
        assertEquals(false, ((JsonObject) statements.get(1)).get("opted").getAsBoolean());
        assertTrue(event.getQMUserManager().getUserHasSubmittedOptIn());
        until(() -> optIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(optIn).getResultCode());

        // back on the logon screen, which returns to where the user was
        shadowOf(logon).receiveResult(optInIntent, Activity.RESULT_OK, new Intent());
        // The opt-in screen was built on its own, so its result is handed to the logon screen by
        // hand on the line above. The logon then finishes with the user logged in.
        until(() -> logon.isFinishing());
        assertTrue(event.getQMUserManager().getUserLoggedIn());
    }

    /** E200, opened; it logs in at feature level, and these prompts follow an event-level (global) login. */
    private QMQuickEvent openAtEventLevel() throws Exception {
        SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // The logon type is changed in memory on E200's logon component after the event is opened.
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        ((QMLogonComponent) event.getQMComponentsByKey().get("logon")).getFields().put(QMLogonComponent.FIELD_LOGON_TYPE, "Event Level");
        return event;
    }

    /** The event's login step opens the logon screen, where alice logs on; it then starts the next screen. */
    private static Activity logOn(final QMQuickEvent event) throws Exception {
        // The logon screen is built from the intent the user manager's getLogOnView returns.
        final Activity logon = Robolectric.buildActivity(LogonFragmentActivity.class, event.getQMUserManager().getLogOnView()).setup().get();
        // The login goes in the first text field, then Next is tapped. The test waits for the Log
        // in button to appear before typing the password into the second field.
        type(logon, 0, "alice@example.com");
        tap(logon, event.getLocaler().getString(L.BUTTON_NEXT));
        until(() -> LogonScreens.find(logon.getWindow().getDecorView(), event.getLocaler().getString(L.BUTTON_LOGIN)) != null);
        type(logon, 1, "alice123");
        tap(logon, event.getLocaler().getString(L.BUTTON_LOGIN));
        // peek leaves the started intent queued for the caller to consume.
        until(() -> shadowOf(logon).peekNextStartedActivity() != null);
        return logon;
    }

    /**
     * Collects every CompoundButton in the window. Index 0 is the first one that collect adds.
     */
    private static List<CompoundButton> switches(Activity activity) {
        List<CompoundButton> found = new ArrayList<CompoundButton>();
        SampleEvent.collect(activity.getWindow().getDecorView(), CompoundButton.class, found);
        return found;
    }

    /** The server is gone when the consents are sent: the login still ends, and they count as not given, so the next login asks again. */
    @Test
    public void consentsThatDoNotReachTheServerAreAskedForAgain() throws Exception {
        final QMQuickEvent event = openAtEventLevel();
        final Activity logon = logOn(event);
        // The privacy prompt is continued without changes so the flow moves on to the opt-in
        // screen.
        final Activity privacy = Robolectric.buildActivity(PrivacySettingsFragmentActivity.class, shadowOf(logon).getNextStartedActivity()).setup().get();
        until(() -> !switches(privacy).isEmpty());
        tap(privacy, event.getLocaler().getString(L.BUTTON_CONTINUE));
        until(() -> shadowOf(logon).peekNextStartedActivity() != null);
        final Activity optIn = Robolectric.buildActivity(OptInDetailsFragmentActivity.class, shadowOf(logon).getNextStartedActivity()).setup().get();
        until(() -> switches(optIn).size() == 2);
        switches(optIn).get(0).performClick();

        // The server is stopped before the consents are sent. The opt-in screen must still finish
        // with RESULT_OK, but the local submitted flag must stay false.
        server.stop();
        tap(optIn, event.getLocaler().getString(L.BUTTON_OPTIN_CONTINUE));
        until(() -> optIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(optIn).getResultCode());
        assertFalse(event.getQMUserManager().getUserHasSubmittedOptIn());
    }

    @Test
    public void aPrivacyChangeTheServerDidNotGetKeepsThePromptAndSaysSo() throws Exception {
        final QMQuickEvent event = openAtEventLevel();
        final Activity logon = logOn(event);
        final Activity privacy = Robolectric.buildActivity(PrivacySettingsFragmentActivity.class, shadowOf(logon).getNextStartedActivity()).setup().get();
        until(() -> !switches(privacy).isEmpty());
        // Changing the switch gives the prompt something to save when Continue is tapped.
        switches(privacy).get(0).performClick();

        // the connection is gone when the user continues: the prompt stays and tells of the failure
        server.stop();
        tap(privacy, event.getLocaler().getString(L.BUTTON_CONTINUE));
        // The failure text is accepted either inside the window or as the latest toast.
        final String failed = event.getLocaler().getString(L.ALERT_PROFILE_SAVE_FAILED_MESSAGE);
        until(() -> SampleEvent.texts(privacy.getWindow().getDecorView()).contains(failed) || failed.equals(ShadowToast.getTextOfLatestToast()));
        // The prompt stays open and the privacy settings are not marked as submitted.
        assertTrue(!privacy.isFinishing() && !event.getQMUserManager().getUserHasSubmittedPrivacySettings());
    }
}
