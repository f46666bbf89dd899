/*
 * Checks that the Tell a Friend icon of the sample event leads to an e-mail. The test opens the
 * event's home screen against a per-test EventServer, follows the icon's intent to
 * TellAFriendActivity, and unwraps the chooser that activity starts. It then checks the mailto
 * URI's address, subject and body.
 */
package com.dralatix.conference.tellafriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.SampleEvent;
import com.dralatix.conference.tellafriend.view.TellAFriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import eventserver.EventServer;

/** Tell a friend in the sample event: an e-mail with the event's subject and text, to its address, goes to the device's mail apps. */
@RunWith(RobolectricTestRunner.class)
public class TellAFriendJobTest {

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
    public void composesTheRecommendationEmail() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        Intent intent = JobScreens.tapIcon(home, "Tell a Friend");
        assertEquals(TellAFriendActivity.class.getName(), intent.getComponent().getClassName());
        // JobScreens.start builds the activity from the icon's intent.
        Activity tell = JobScreens.start(intent);
        // The activity is already finishing right after start, because it only hands the mail on
        // and shows nothing itself.
        assertTrue(tell.isFinishing());
        Intent chooser = JobScreens.next(tell);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent in EXTRA_INTENT, and that inner intent is the one
        // that carries the mailto data.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        Uri mailto = mail.getData();
        assertEquals("mailto", mailto.getScheme());
        // the component's address, as the UI string has none
        assertTrue(mailto.toString(), mailto.toString().startsWith("mailto:friends@example.com?"));
        // Subject and body sit in the URI's query, so they are compared in their Uri.encode form,
        // with spaces and commas escaped.
        assertTrue(mailto.toString(), mailto.toString().contains("subject=" + Uri.encode("Join me at Demo Summit")));
        assertTrue(mailto.toString(), mailto.toString().contains("body=" + Uri.encode("Demo Summit, Lisbon, 1-2 June 2026.")));
    }
}
