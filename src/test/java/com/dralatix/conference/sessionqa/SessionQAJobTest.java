/*
 * Drives session Q&A as the signed-in alice against a fresh EventServer. A question is asked on
 * the keynote from the session list's dialog, then on the second session from the question screen
 * opened by the component's click intent. Each question is checked as a post the server records
 * under E200, by count and content. The second also checks that an empty question is refused with
 * an alert. The post count goes from 1 to 2, so the two asks must run in this order.
 */
package com.dralatix.conference.sessionqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.view.details.SessionQADetailsActivity;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference.surveys.SignedIn;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/** Session Q&A: a question asked on two sessions, from the list's dialog and the question screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionQAJobTest {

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
    public void asksAQuestionOnTwoSessions() throws Exception {
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        QMSessionQAComponent sessionQA = (QMSessionQAComponent) SignedIn.event(home).getQMComponentsByKey().get(QMSessionQAComponent.getComponentKey());
        QMStandardListFragmentActivity list = SignedIn.start(QMStandardListFragmentActivity.class, JobScreens.tapIcon(home, "Session QA"));
        // Waits for the list's rows to load, shown by the second session's title.
        SignedIn.until(() -> SocialScreens.texts(list).contains("Designing for Offline"));

        // the list's row opens the question dialog
        SocialScreens.tap(list.getWindow().getDecorView(), "Opening Keynote");
        // The latest alert is the one the row tap opened, and its first text field takes the
        // question.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SocialScreens.type(dialog.getWindow().getDecorView(), 0, "Will the slides be shared?");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the post to arrive. It is then compared as a whole JSON string, so every field
        // and the key order must match.
        SignedIn.until(() -> server.getPosts("E200").size() == 1);
        assertEquals("{\"attendeeId\":\"A1\",\"comments\":\"Will the slides be shared?\",\"eventId\":\"EV1\"}", server.getPosts("E200").get(0).toString());

        // the question screen of the second session: an empty question is refused
        QMEvent offline = ((QMEventsComponent) SignedIn.event(home).getQMComponentsByKey().get(QMEventsComponent.getComponentKey())).getEventDAO().init("EV2");
        // 1 is the list position, passed together with the session's id.
        Intent intent = sessionQA.getOnListItemClickedIntent(list, 1, offline.getId(), null);
        SessionQADetailsActivity ask = SignedIn.start(SessionQADetailsActivity.class, intent);
        // Sends with no text typed, which must only raise the alert.
        shadowOf(ask).clickMenuItem(R.id.send);
        assertTrue(SignedIn.alerted("Please type a question."));
        SocialScreens.type(ask.getWindow().getDecorView(), 0, "Which sync library do you use?");
        shadowOf(ask).clickMenuItem(R.id.send);
        // The screen finishing is taken as the sign the question was sent. Its post is the second
        // one, at index 1.
        SignedIn.until(ask::isFinishing);
        assertEquals(2, server.getPosts("E200").size());
        assertEquals("EV2", server.getPosts("E200").get(1).get("eventId").getAsString());
        assertEquals("Which sync library do you use?", server.getPosts("E200").get(1).get("comments").getAsString());
    }
}
