package com.dralatix.conference.sessioncheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInFragmentActivity;
import com.dralatix.conference.sessioncheckin.view.details.SessionCheckInNotesActivity;
import com.dralatix.conference.surveys.SignedIn;
import com.dralatix.conference13.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eventserver.EventServer;

/** Session check-in by PIN and by QR code, a wrong PIN and a second check-in refused, a note. */
@RunWith(RobolectricTestRunner.class)
public class SessionCheckInJobTest {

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
    public void checksInByPinAndByQrCodeWithANote() throws Exception {
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        QMSessionCheckInComponent checkIn = (QMSessionCheckInComponent) SignedIn.event(home).getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());
        SessionCheckInFragmentActivity screen = SignedIn.start(SessionCheckInFragmentActivity.class, JobScreens.tapIcon(home, "Session Check-In"));
        View root = screen.getWindow().getDecorView();
        SignedIn.until(() -> screen.findViewById(R.id.mainPinText) != null);

        // a wrong PIN is refused
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("9999");
        SignedIn.until(() -> "This code is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        // the PIN of the keynote, then the QR code of the second session
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("4711");
        SignedIn.until(() -> SignedIn.texts(screen).contains("Opening Keynote"));
        SignedIn.scan(screen, root, "Scan QR code", "4712");
        SignedIn.until(() -> SignedIn.texts(screen).contains("Designing for Offline"));
        JsonArray checkins = SignedIn.rpc(home, server, "getCheckedInEvents", 0).getAsJsonArray("checkins");
        assertEquals(2, checkins.size());
        assertEquals("EV1", checkins.get(0).getAsJsonObject().get("eventId").getAsString());
        assertEquals("EV2", checkins.get(1).getAsJsonObject().get("eventId").getAsString());

        // checking in twice is refused
        SignedIn.scan(screen, root, "Scan QR code", "4711");
        SignedIn.until(() -> "You have already checked in to this session.".equals(ShadowToast.getTextOfLatestToast()));

        // a note on the keynote's check-in
        View keynoteRow = SignedIn.find(root, "Opening Keynote");
        while (keynoteRow.findViewById(R.id.rightOverflowMenu) == null) {
            keynoteRow = (View) keynoteRow.getParent();
        }
        keynoteRow.findViewById(R.id.rightOverflowMenu).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SessionCheckInNotesActivity notes = SignedIn.start(SessionCheckInNotesActivity.class, shadowOf(screen).getNextStartedActivity());
        SignedIn.type(notes.getWindow().getDecorView(), 0, "Ask about the roadmap");
        shadowOf(notes).clickMenuItem(R.id.save);
        SignedIn.until(() -> SignedIn.rpc(home, server, "getCheckedInEvents", 0).toString().contains("Ask about the roadmap"));
        assertEquals("Ask about the roadmap", checkIn.getMySessionCheckInDAO().init("EV1", "A1").getNote());
    }
}
