/*
 * Walks the Authors feature of the sample event against the stub server. On the tall screen set by
 * the class's configuration, tapping an author starts no new activity, and the details appear in
 * the list's own window. The test checks each author's description, session and document, and that
 * the other author's session is absent.
 */
package com.dralatix.conference.authors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;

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
 * Authors of the sample event: the list, and an author's details with their session and document
 * (on a tall screen, which lays out every section of the details).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AuthorsJobTest {

    /**
     * Started over the stub data and schema before each test, and stopped after it.
     */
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
    public void listsAuthorsAndShowsOnesSessionsAndDocuments() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Activity list = JobScreens.start(JobScreens.tapIcon(home, "Authors"));
        JobScreens.waitForText(list, "Clara");
        JobScreens.waitForText(list, "Evans");

        // tapRow returning null shows the tap started no activity, so the details are read from
        // the list window.
        assertNull(JobScreens.tapRow(list, "Evans"));
        JobScreens.waitForText(list, "Studies offline sync.");
        JobScreens.waitForText(list, "Designing for Offline");
        JobScreens.waitForText(list, "Floor plan");
        // Evans's details must not include Clara's session.
        assertFalse(JobScreens.containsText(JobScreens.texts(list), "Opening Keynote"));

        // Back returns from Evans's details before Clara's row is tapped.
        list.onBackPressed();
        assertNull(JobScreens.tapRow(list, "Clara"));
        JobScreens.waitForText(list, "Writes about resilient networks.");
        JobScreens.waitForText(list, "Opening Keynote");
        JobScreens.waitForText(list, "Programme");
    }
}
