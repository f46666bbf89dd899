/*
 * Unlocks an exhibitor's files with its booth PIN against a local event server under Robolectric.
 * The test logs in, walks from the Exhibitors icon through a category to one exhibitor's details,
 * and enters a wrong PIN and then the right one. After each entry it waits for the toast, and
 * after the unlock it checks the details and the server's list of unlocked documents. The helper
 * enter resets toasts and types into the PIN field, and open follows a tap into a new activity or
 * stays put.
 */
package com.dralatix.conference.exhibitorfiles;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/**
 * Unlocking an exhibitor's files with its booth PIN: another booth's PIN is refused by the server,
 * the right one unlocks the exhibitor's brochure on the server and in the details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ExhibitorFilesJobTest {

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
    public void unlocksAnExhibitorsFilesWithItsPin() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        SampleEvent.logIn(RuntimeEnvironment.getApplication(), "E200", "alice@example.com", "alice123");
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        Activity categories = JobScreens.start(JobScreens.tapIcon(home, "Exhibitors"));
        // A row either starts a new activity or, when tapRow gives null, changes the current one;
        // open covers both cases.
        Activity list = open(categories, JobScreens.tapRow(categories, "Software"));
        Activity details = open(list, JobScreens.tapRow(list, "Northwind"));
        JobScreens.waitForText(details, "Cloud tooling.");
        // The brochure is hidden until the booth's PIN is accepted.
        assertFalse(JobScreens.containsText(JobScreens.texts(details), "Northwind brochure"));

        // 2222 belongs to another booth, so the server refuses it and the brochure stays hidden.
        enter(details, "2222");
        JobScreens.waitFor("the server's refusal", () -> event.getLocaler().getString(L.ALERT_INVALID_CODE).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(JobScreens.containsText(JobScreens.texts(details), "Northwind brochure"));

        // 1111 is this exhibitor's PIN; the toast and the brochure row both confirm the unlock.
        enter(details, "1111");
        JobScreens.waitFor("the unlock", () -> event.getLocaler().getString(L.ALERT_EXHIBITOR_FILE_UNLOCKED).equals(ShadowToast.getTextOfLatestToast()));
        JobScreens.waitForText(details, "Northwind brochure");
        // Asks the server directly, so the check does not rely on what the app shows. Only D3 is
        // unlocked for exhibitor X1, not D4.
        String unlocked = LoggedIn.serverRpc(server, event, "getUnlockedExhibitorDocuments", "X1", 0);
        assertTrue(unlocked, unlocked.contains("\"D3\""));
        assertFalse(unlocked, unlocked.contains("\"D4\""));
    }

    /**
     * Resets toasts so the next wait sees only this entry's toast. Clearing the field first makes
     * each entry a fresh change from empty, even when the same code was typed before.
     */
    private static void enter(Activity details, String code) throws Exception {
        ShadowToast.reset();
        EditText pin = details.getWindow().getDecorView().findViewById(R.id.mainPinText);
        pin.setText("");
        pin.setText(code);
    }

    /**
     * Either starts the activity the intent names or, for null, stays on the current activity.
     */
    private static Activity open(Activity from, Intent intent) throws Exception {
        return intent == null ? from : JobScreens.start(intent);
    }
}
