/*
 * Runs My Documents end to end against a stub event server, with the screen configured as h1600dp.
 * Alice logs on and adds two documents from their details screens. The test waits until the
 * server's my-documents list holds D1 and D2 with no "false" in it. It then opens My Documents and
 * removes Programme through the same add_to_favourite menu item, so that item toggles. Last, it
 * checks that the server marks D1 "false" and that a fresh My Documents list shows only Floor
 * plan.
 */
package com.dralatix.conference.mydocuments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import eventserver.EventServer;

/**
 * My Documents: two documents added from their details are kept on the server and listed; one
 * removed from the list's details leaves both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyDocumentsJobTest {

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
    public void addsListsAndRemovesMyDocuments() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // Logs on through SampleEvent; the event is then looked up in the application to get its
        // token for serverGet.
        SampleEvent.logIn(RuntimeEnvironment.getApplication(), "E200", "alice@example.com", "alice123");
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");

        Activity list = JobScreens.start(JobScreens.tapIcon(home, "Documents"));
        // Each pair is a row title and the text its details show once loaded.
        for (String[] document : new String[][] {{"Programme", "The full programme (PDF)."}, {"Floor plan", "Where the booths are."}}) {
            // When tapRow yields no intent, the details are taken to be in the list activity
            // itself.
            Activity details = open(list, JobScreens.tapRow(list, document[0]));
            JobScreens.waitForText(details, document[1]);
            shadowOf(details).clickMenuItem(R.id.add_to_favourite);
            // Runs the work the menu click posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            details.onBackPressed();
        }
        // "false" must be absent, so neither document may be marked removed.
        JobScreens.waitFor("both on the server", () -> {
            String mine = LoggedIn.serverGet(server, event, "documents/1/my-documents");
            return mine.contains("D1") && mine.contains("D2") && !mine.contains("false");
        });

        Activity myDocuments = JobScreens.start(JobScreens.tapIcon(home, "My Documents"));
        JobScreens.waitForText(myDocuments, "Programme");
        JobScreens.waitForText(myDocuments, "Floor plan");
        Activity details = open(myDocuments, JobScreens.tapRow(myDocuments, "Programme"));
        JobScreens.waitForText(details, "The full programme (PDF).");
        // The same menu item, now on a saved document, removes it.
        shadowOf(details).clickMenuItem(R.id.add_to_favourite);
        shadowOf(Looper.getMainLooper()).idle();
        JobScreens.waitFor("the removal on the server", () -> LoggedIn.serverGet(server, event, "documents/1/my-documents").contains("false"));
        String mine = LoggedIn.serverGet(server, event, "documents/1/my-documents");
        // D1 must lie within 80 characters of "false", in either order; (?s) lets the dots cross
        // line breaks.
        assertTrue(mine, mine.matches("(?s).*D1.{0,80}false.*|(?s).*false.{0,80}D1.*"));

        // A freshly started list, so it shows the stored state after the removal.
        Activity again = JobScreens.start(JobScreens.tapIcon(home, "My Documents"));
        JobScreens.waitForText(again, "Floor plan");
        assertFalse(JobScreens.containsText(JobScreens.texts(again), "Programme"));
    }

    private static Activity open(Activity from, Intent intent) throws Exception {
        // A null intent means the tap opened no new screen, so the current activity is kept.
        return intent == null ? from : JobScreens.start(intent);
    }
}
