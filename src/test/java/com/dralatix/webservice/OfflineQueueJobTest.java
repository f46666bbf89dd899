/*
 * Runs an EventServer for each test, opens a sample event against it and logs in, then cuts the
 * emulated network and makes one note and one message. Both callbacks must answer with the
 * cached-alert key while the server still lacks the note. Once a connected Wi-Fi network is
 * reported, both the note and the message must reach the server without being called again. The
 * second test only checks that a CacheWorker for an event never opened can be asked to send its
 * cache without throwing. The network helper changes what ConnectivityManager reports before it
 * broadcasts the change.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eventserver.EventServer;

/** A note and a message made without network are queued, and sent when the network returns. */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueJobTest {

    /**
     * Replaced before every test and stopped after it, so each test gets a server started anew.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Serves the event data under stubs/eventserver/data with the conference schema from
        // src/main/db; both paths are relative to the directory the tests run in.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void callsMadeOfflineAreReplayedWhenTheNetworkReturns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SampleEvent.open(app, server);
        QMQuickEvent event = LoggedIn.as(app, "alice@example.com", "alice123");
        QMMyNotesComponent notes = (QMMyNotesComponent) event.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        QMMessagingComponent messaging = (QMMessagingComponent) event.getQMComponentsByKey().get(QMMessagingComponent.getComponentKey());

        // With no active network, Robolectric's ConnectivityManager answers getActiveNetworkInfo
        // with null, which Android uses to mean the device is offline.
        network(null);
        List<String> answers = new ArrayList<String>();
        notes.addNote(new QMCallback<String>() {
            @Override
            public void done(String noteId, Exception e) {
                // A queued call reports through the exception, so its message is what the
                // assertion below compares.
                answers.add(e == null ? "sent" : e.getMessage());
            }
        }, "", QMMyNotesComponent.NoteType.GENERAL_TYPE, "Written on the plane");
        messaging.sendMessageWithIds(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean sent, Exception e) {
                answers.add(e == null ? "sent" : e.getMessage());
            }
        }, new ArrayList<String>(Arrays.asList("A2")), "Landed", "See you soon");
        // The callbacks may answer after the calls return, so the test waits until both have
        // answered before reading the list.
        LoggedIn.waitFor(() -> answers.size() == 2);
        // Both entries are the same name, so this holds whichever callback answered first.
        assertEquals(Arrays.asList(L.ALERT_MESSAGE_CACHED.name(), L.ALERT_MESSAGE_CACHED.name()), answers);
        // The note's absence on the server shows it was held back, not sent.
        assertFalse(LoggedIn.serverGet(server, event, "my-notes/1/notes").contains("Written on the plane"));

        // A connected, available Wi-Fi network; the broadcast inside network() is what should
        // start the replay.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Nothing is called again here: the note must reach the REST notes list, and the message
        // the getMessages RPC, from the queue alone.
        LoggedIn.waitFor(() -> LoggedIn.serverGet(server, event, "my-notes/1/notes").contains("Written on the plane")
                && LoggedIn.serverRpc(server, event, "getMessages", "0").contains("See you soon"));
    }

    @Test
    public void aWorkerMadeBeforeAnyEventIsLoadedStartsAndSendsNothing() throws Exception {
        // No event has been opened in this test, so it passes only if sendOutCache returns without
        // throwing for the unknown event E200.
        new CacheWorker(RuntimeEnvironment.getApplication(), "E200").sendOutCache();
    }

    /** The device's network changes, and the system tells the app. */
    private static void network(NetworkInfo info) {
        // The active network must be set before the broadcast, since receivers of
        // CONNECTIVITY_ACTION read it when they are told.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
