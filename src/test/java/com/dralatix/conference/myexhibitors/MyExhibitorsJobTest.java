/*
 * Runs My Exhibitors end to end against a stub event server, with the screen configured as
 * h1600dp. Alice logs on and adds two exhibitors, each reached through its category and then its
 * row. The test waits until the server's my-exhibitors list holds X1 and X2 with no "false" in it.
 * It then opens My Exhibitors and removes Northwind through the same add_to_favourite menu item,
 * so that item toggles. Last, it checks that the server marks X1 "false" and that a fresh list
 * shows only Contoso.
 */
package com.dralatix.conference.myexhibitors;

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
 * My Exhibitors: two exhibitors added from their details are kept on the server and listed; one
 * removed from the list's details leaves both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyExhibitorsJobTest {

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
    public void addsListsAndRemovesMyExhibitors() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // Logs on through SampleEvent; the event is then looked up in the application to get its
        // token for serverGet.
        SampleEvent.logIn(RuntimeEnvironment.getApplication(), "E200", "alice@example.com", "alice123");
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");

        Activity categories = JobScreens.start(JobScreens.tapIcon(home, "Exhibitors"));
        // Each pair is a category row and the exhibitor row tapped inside it.
        for (String[] exhibitor : new String[][] {{"Software", "Northwind"}, {"Hardware", "Contoso"}}) {
            // When a tap yields no intent, the next screen is taken to be the current activity.
            Activity list = open(categories, JobScreens.tapRow(categories, exhibitor[0]));
            Activity details = open(list, JobScreens.tapRow(list, exhibitor[1]));
            // Both exhibitors' details show "Portugal", which is awaited as the sign that the
            // details have loaded.
            JobScreens.waitForText(details, "Portugal");
            shadowOf(details).clickMenuItem(R.id.add_to_favourite);
            // Runs the work the menu click posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // Back is pressed twice on the categories activity before the next pair.
            categories.onBackPressed();
            categories.onBackPressed();
        }
        // "false" must be absent, so neither exhibitor may be marked removed.
        JobScreens.waitFor("both on the server", () -> {
            String mine = LoggedIn.serverGet(server, event, "exhibitors/1/my-exhibitors");
            return mine.contains("X1") && mine.contains("X2") && !mine.contains("false");
        });

        Activity myExhibitors = JobScreens.start(JobScreens.tapIcon(home, "My Exhibitors"));
        JobScreens.waitForText(myExhibitors, "Northwind");
        JobScreens.waitForText(myExhibitors, "Contoso");
        Activity details = open(myExhibitors, JobScreens.tapRow(myExhibitors, "Northwind"));
        // Waits for Northwind's details text before toggling, so the click acts on a loaded
        // exhibitor.
        JobScreens.waitForText(details, "Cloud tooling.");
        shadowOf(details).clickMenuItem(R.id.add_to_favourite);
        shadowOf(Looper.getMainLooper()).idle();
        JobScreens.waitFor("the removal on the server", () -> LoggedIn.serverGet(server, event, "exhibitors/1/my-exhibitors").contains("false"));
        String mine = LoggedIn.serverGet(server, event, "exhibitors/1/my-exhibitors");
        // X1 must lie within 80 characters of "false", in either order; (?s) lets the dots cross
        // line breaks.
        assertTrue(mine, mine.matches("(?s).*X1.{0,80}false.*|(?s).*false.{0,80}X1.*"));

        // A freshly started list, so it shows the stored state after the removal.
        Activity again = JobScreens.start(JobScreens.tapIcon(home, "My Exhibitors"));
        JobScreens.waitForText(again, "Contoso");
        assertFalse(JobScreens.containsText(JobScreens.texts(again), "Northwind"));
    }

    private static Activity open(Activity from, Intent intent) throws Exception {
        // A null intent means the tap opened no new screen, so the current activity is kept.
        return intent == null ? from : JobScreens.start(intent);
    }
}
