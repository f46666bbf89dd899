/*
 * Drives the speakers feature from the home screen against a local event server. The Speakers icon
 * opens the standard list activity, and tapping a row swaps the list for that speaker's details
 * and sessions in the same activity. Back brings the list back, and the search key starts a
 * separate search activity that filters speakers by name. The server is created before and stopped
 * after each test, so every run starts from the same stub data and schema.
 */
package com.dralatix.conference.speakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.speakers.view.search.SpeakerSearchActivity;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import eventserver.EventServer;

/** Speakers of the sample event: the list, a speaker's details with their session, and the search. */
@RunWith(RobolectricTestRunner.class)
public class SpeakersJobTest {

    /**
     * Set in startServer and stopped in stopServer; the test reaches it only by handing it to
     * SampleEvent.open.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // The first path is the stub data folder the server serves, and the second is the app's
        // database schema script.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsSpeakersShowsOnesDetailsAndFindsThem() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Intent listIntent = JobScreens.tapIcon(home, "Speakers");
        assertEquals(QMStandardListFragmentActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = JobScreens.start(listIntent);
        JobScreens.waitForText(list, "Ana Costa");
        JobScreens.waitForText(list, "Ben Okafor");

        // on a phone the details take the list's place
        assertNull(JobScreens.tapRow(list, "Ben Okafor"));
        JobScreens.waitForText(list, "Designs offline-first apps.");
        JobScreens.waitForText(list, "Designing for Offline");
        // The sessions shown belong to this speaker only, so another speaker's session must be
        // absent.
        assertFalse(JobScreens.containsText(JobScreens.texts(list), "Opening Keynote"));
        list.onBackPressed();
        JobScreens.waitForText(list, "Ana Costa");

        // the search key opens the speaker search, which lists the speakers whose names match
        JobScreens.drain(list);
        list.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        Intent searchIntent = JobScreens.next(list);
        assertEquals(SpeakerSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        Activity search = JobScreens.start(searchIntent);
        // The query is a lowercase fragment of one speaker's surname, so a match must be partial
        // and ignore case; the other speaker must then be missing.
        JobScreens.find(search, SearchView.class).setQuery("cost", false);
        JobScreens.waitForText(search, "Ana Costa");
        assertFalse(JobScreens.containsText(JobScreens.texts(search), "Ben Okafor"));
        // A search result opens its details in place as well, showing that speaker's own bio and
        // session.
        assertNull(JobScreens.tapRow(search, "Ana Costa"));
        JobScreens.waitForText(search, "Builds distributed systems.");
        JobScreens.waitForText(search, "Opening Keynote");
    }
}
