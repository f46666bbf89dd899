/*
 * Starts an EventServer on a free port for each test, lets SampleEvent open the event against it,
 * and checks two titles on the home screen it reaches.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import eventserver.EventServer;

/**
 * Opens the downloaded sample event E200 from My Events as the container does, through its
 * startup steps to its home screen (see {@link SampleEvent}).
 */
@RunWith(RobolectricTestRunner.class)
public class EventLaunchTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // Port 0 picks any free port; SampleEvent is handed the server itself, so no fixed port is
        // needed here.
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensTheSampleEventOnItsHomeScreen() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // texts gathers every text under the decor view, and the failure messages print the list
        // so they show what the screen did contain.
        List<String> texts = SampleEvent.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Agenda"));
        assertTrue(texts.toString(), texts.contains("Speakers"));
    }
}
