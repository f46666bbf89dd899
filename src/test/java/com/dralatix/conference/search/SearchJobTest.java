/*
 * Runs the app's search screens against a local EventServer that is started before each test and
 * stopped after it, so each test gets a fresh server filled from the stub data and the database
 * SQL. One test types into the universal search and into the speakers component's own search
 * screen, and checks which titles and names are shown. The other opens the events component's
 * search screen, finds a session and taps it. Both tests go through the search helper, which fills
 * the first search box and waits a fixed time before reading the screen's texts.
 */
package com.dralatix.conference.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

/** Universal search across the event's content, and the speakers list's own search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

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
    public void searchesFindSessionsAndSpeakersByTheirWords() throws Exception {
        // home is the screen the taps start from. The quick event E200 supplies the components
        // whose search intents are used below.
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");

        Activity universal = JobScreens.start(JobScreens.tapIcon(home, "Search"));
        // Each query checks one match that must show and one that must not, so a search that
        // listed everything would fail.
        List<String> found = search(universal, "Offline");
        assertTrue(found.toString(), found.contains("Designing for Offline"));
        assertFalse(found.toString(), found.contains("Opening Keynote"));
        found = search(universal, "Costa");
        assertTrue(found.toString(), found.contains("Ana Costa"));
        assertFalse(found.toString(), found.contains("Ben Okafor"));

        // The speaker search activity's class is read from the component's own search intent, so
        // the test builds whichever class that intent names. The intent is asked for twice: once
        // for the class, once to start it.
        QMSpeakersComponent speakers = (QMSpeakersComponent) event.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
        Activity speakerSearch = Robolectric.buildActivity(
                Class.forName(speakers.getSearchIntent(home).getComponent().getClassName()).asSubclass(Activity.class),
                speakers.getSearchIntent(home)).setup().get();
        found = search(speakerSearch, "Okafor");
        assertTrue(found.toString(), found.contains("Ben Okafor"));
        assertFalse(found.toString(), found.contains("Ana Costa"));
    }

    @Test
    public void theSessionSearchOpensAFoundSession() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");
        // The events component supplies only the intent here; the activity class is fixed as
        // EventSearchActivity.
        Intent searchIntent = event.getQMComponentsByKey().get(QMEventsComponent.getComponentKey()).getSearchIntent(home);
        Activity sessionSearch = Robolectric.buildActivity(EventSearchActivity.class, searchIntent).setup().get();
        search(sessionSearch, "Offline");
        // tapRow returns the intent the tap started, or null if nothing opened. The found session
        // must be passed on with an ID extra.
        Intent details = JobScreens.tapRow(sessionSearch, "Designing for Offline");
        assertNotNull("the found session opens nothing", details);
        assertTrue(details.hasExtra("ID"));
    }

    /** Types query into the screen's search box and returns the texts shown once the results are in. */
    private static List<String> search(Activity screen, String query) throws Exception {
        List<SearchView> boxes = new ArrayList<SearchView>();
        SampleEvent.collect(screen.getWindow().getDecorView(), SearchView.class, boxes);
        // Only the first search box found in the view tree is used.
        assertFalse("no search box", boxes.isEmpty());
        // Expanding the box first opens its search field. The query is set without submitting, so
        // the results must come from the text change alone.
        boxes.get(0).setIconified(false);
        boxes.get(0).setQuery(query, false);
        // Waits a fixed 1.5 seconds by polling the clock. The texts are read only after that, so a
        // search slower than this would fail the test.
        long settle = System.currentTimeMillis() + 1500;
        LoggedIn.waitFor(() -> System.currentTimeMillis() > settle);
        return SampleEvent.texts(screen.getWindow().getDecorView());
    }
}
