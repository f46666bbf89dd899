/*
 * Drives profile editing end to end against a local event server that is started before each test
 * and stopped after it. The test opens and logs in to the sample event, reaches the profile from
 * the Settings icon, edits fields by their current values, and saves from the menu. It then polls
 * the server's stored attendee until the saved values show.
 */
package com.dralatix.conference.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/**
 * My profile of the sample event, logged in: the attendee's fields are edited on the profile screen
 * and saved from its menu to the event server. Twitter is configured (the manifest's consumer key),
 * so its row is a connect button, not a text field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MyProfileJobTest {

    /**
     * Robolectric's application, later cast to QMApplication to reach the event's localer.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // The server loads the stub data and the app's SQL schema, both given as paths relative to
        // the working directory.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void editsAndSavesMyProfile() throws Exception {
        Activity home = SampleEvent.open(context, server);
        SampleEvent.logIn(context, "E200", "alice@example.com", "alice123");
        Activity profile = JobScreens.start(JobScreens.tapIcon(home, "Settings"));
        assertEquals(MyProfileDetailsFragmentActivity.class, profile.getClass());
        // Waits until the profile data is on screen, so the fields below hold their loaded values.
        JobScreens.waitForText(profile, "Engineer");
        assertTrue(JobScreens.texts(profile).toString(), JobScreens.texts(profile).contains("Twitter"));
        List<EditText> fields = new ArrayList<EditText>();
        // Fields are matched by their current text, not their position, so the order of collection
        // doesn't matter.
        SampleEvent.collect(profile.getWindow().getDecorView(), EditText.class, fields);
        List<String> hints = new ArrayList<String>();
        for (EditText field : fields) {
            hints.add(String.valueOf(field.getHint()));
            if ("Engineer".equals(field.getText().toString())) {
                field.setText("Architect");
            }
            if ("Northwind".equals(field.getText().toString())) {
                field.setText("Contoso Labs");
            }
        }
        Localer localer = ((QMApplication) context).getMultiEventManager().getQuickEvent("E200").getLocaler();
        // No field may carry the Twitter placeholder as its hint, which shows Twitter has no text
        // field.
        assertFalse(hints.toString(), hints.contains(localer.getString(L.LABEL_TWITTER_PLACEHOLDER)));

        // the menu's save item
        assertTrue(shadowOf(profile).clickMenuItem(1));
        // Polls the server until the title is saved. The company is checked only afterwards.
        JobScreens.waitFor("the profile on the server", () -> "Architect".equals(field("title")));
        assertEquals("Contoso Labs", field("company"));
        // The expected toast text comes from the event's localer, so the check follows the event's
        // own strings.
        JobScreens.waitFor("the saved toast", () -> localer.getString(L.LABEL_SAVE_SETTING_SUCCESS).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Gives null when the attendee record lacks the key, so a missing field fails the equality
     * check instead of throwing.
     */
    private String field(String name) {
        JsonObject attendee = server.getUser("E200", "alice@example.com").getAsJsonObject("attendee");
        return attendee.has(name) ? attendee.get(name).getAsString() : null;
    }
}
