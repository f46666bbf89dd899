/*
 * Checks like-minded attendees against a local event server that is created for each test. Bob's
 * interests are saved straight on the server with his own login token. Alice then opens the app,
 * logs in, and picks one interest in each of two sets, one after the other. Each set is saved by
 * the toolbar's back arrow and polled on the server, and the second save must keep the first set's
 * pick. Finally the Attendees icon must open the like-minded pager, where Bob shows a full match.
 */
package com.dralatix.conference.likeminded;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.attendees.likeminded.view.QMLikeMindedAttendeeFragmentPagerActivity;
import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * Like-minded attendees: Alice picks an interest in each of two sets, one set after the other, and
 * the server keeps both; Bob, who shares them, is then among her like-minded attendees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LikeMindedJobTest {

    /**
     * A new server for each test, started before it and stopped after it.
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
    public void picksInterestsAndSeesLikeMindedAttendees() throws Exception {
        // Bob likes cloud and hardware, on his own device
        String bob = new JSONObject(LoggedIn.serverRpc(server, (String) null, "login", "bob@example.com", "bob123")).getJSONObject("result").getString("token");
        // I1 is saved in set LM-T and I3 in set LM-P, one set per call.
        LoggedIn.serverRpc(server, bob, "saveInterests", "LM-T", new JSONArray().put("I1"));
        LoggedIn.serverRpc(server, bob, "saveInterests", "LM-P", new JSONArray().put("I3"));

        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // Logs Alice in after the app opens, so her token is in place before the screens call the
        // server.
        SampleEvent.logIn(RuntimeEnvironment.getApplication(), "E200", "alice@example.com", "alice123");
        QMQuickEvent event = ((QMApplication) RuntimeEnvironment.getApplication()).getMultiEventManager().getQuickEvent("E200");

        Activity sets = JobScreens.start(JobScreens.tapIcon(home, "Like Minded"));
        JobScreens.waitForText(sets, "Products");
        // A null intent means the set's interests opened inside the same activity, so that
        // activity is used instead.
        Intent topics = JobScreens.tapRow(sets, "Topics");
        Activity interests = topics == null ? sets : JobScreens.start(topics);
        JobScreens.waitForText(interests, "Design");
        // Hardware belongs to the other set, so it is not listed here.
        assertFalse(JobScreens.containsText(JobScreens.texts(interests), "Hardware"));
        JobScreens.tapRow(interests, "Cloud");
        // the toolbar's back arrow saves the picks
        shadowOf(interests).clickMenuItem(android.R.id.home);
        // Polls the server, because the save runs after the back arrow returns.
        JobScreens.waitFor("the interest on the server", () -> LoggedIn.serverRpc(server, event, "getInterests").contains("I1"));
        // then the second set, whose save keeps the first set's interest
        Intent products = JobScreens.tapRow(sets, "Products");
        // The same null-intent rule applies to the second set.
        interests = products == null ? sets : JobScreens.start(products);
        JobScreens.tapRow(interests, "Hardware");
        shadowOf(interests).clickMenuItem(android.R.id.home);
        JobScreens.waitFor("the second interest on the server", () -> LoggedIn.serverRpc(server, event, "getInterests").contains("I3"));
        String mine = LoggedIn.serverRpc(server, event, "getInterests");
        assertTrue(mine, mine.contains("I1"));
        // I2 was never picked, so its absence shows that only the picks were saved.
        assertFalse(mine, mine.contains("I2"));

        Intent attendees = JobScreens.tapIcon(home, "Attendees");
        // With like-minded matching on, the Attendees icon targets the like-minded pager and not a
        // plain list.
        assertTrue(attendees.getComponent().getClassName(), attendees.getComponent().getClassName().equals(QMLikeMindedAttendeeFragmentPagerActivity.class.getName()));
        // Bob shares both of his two interests with Alice, 2 of 2, hence a 100% match.
        Activity pager = JobScreens.start(attendees);
        JobScreens.waitForText(pager, "Lee");
        // both of Bob's interests are Alice's
        JobScreens.waitForText(pager, "100%");
    }
}
