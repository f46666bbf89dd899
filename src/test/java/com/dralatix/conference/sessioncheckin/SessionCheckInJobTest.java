/*
 * Drives session check-in end to end as the signed-in alice against a fresh EventServer. It opens
 * the keynote's details from the agenda, refuses a wrong PIN, checks in to the keynote by PIN and
 * to the second session by a scanned code, refuses a repeat, and saves a note. Results are checked
 * in the screen's texts, through the server's getCheckedInEvents call and, for the note, in the
 * local MySessionCheckInDAO. Each step waits with SignedIn.until for a view, a text or a toast,
 * and the confirm helper finds and accepts the app's check-in question. The steps depend on their
 * order: the repeat is refused only because the keynote was checked in earlier.
 */
package com.dralatix.conference.sessioncheckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.myschedule.ScheduleScreens;
import com.dralatix.conference.sessioncheckin.view.details.SessionCheckInNotesActivity;
import com.dralatix.conference.social.SocialScreens;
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

/**
 * Session check-in from a session's details, by PIN and by QR code (the sessions' codes of the
 * sample event's content), a wrong PIN and a second check-in refused, a note.
 */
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
    public void checksInFromASessionsDetailsByPinAndByQrCodeWithANote() throws Exception {
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        Activity screen = JobScreens.start(JobScreens.tapIcon(home, "Agenda"));
        // Taps the "M" entry on the agenda before the keynote row is picked.
        ScheduleScreens.tap(screen, "M");
        JobScreens.tapRow(screen, "Opening Keynote");
        // The details are known to be shown once the keynote's description text appears.
        ScheduleScreens.waitForRow(screen, "Where the summit goes this year.");
        // the session has a check-in code, so its details offer Check-in: the check-in screen
        assertTrue(SocialScreens.menu(screen).findItem(R.id.sessionDetailsCheckIn).isVisible());
        assertTrue(shadowOf(screen).clickMenuItem(R.id.sessionDetailsCheckIn));
        // root is kept for the later scan and for finding the keynote's row.
        View root = screen.getWindow().getDecorView();
        // The PIN field exists only after the check-in screen has loaded, so the test waits for it
        // before typing.
        SignedIn.until(() -> screen.findViewById(R.id.mainPinText) != null);

        // a wrong PIN is refused
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("9999");
        // No button is pressed: setting the text is enough for the code to be checked and refused
        // with this toast.
        SignedIn.until(() -> "This code is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        // the PIN of the keynote, then the QR code of the second session, each confirmed
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("4711");
        confirm("Opening Keynote");
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Opening Keynote"));
        // The scanned code is the second session's. Its check-in question must be confirmed just
        // as the PIN's was.
        SignedIn.scan(screen, root, "Scan QR code", "4712");
        confirm("Designing for Offline");
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Designing for Offline"));
        QMSessionCheckInComponent checkIn = (QMSessionCheckInComponent) SignedIn.event(home).getQMComponentsByKey().get(QMSessionCheckInComponent.getComponentKey());
        // Both check-ins must have reached the server, in the order they were made: EV1 for the
        // keynote, then EV2.
        JsonArray checkins = SignedIn.rpc(home, server, "getCheckedInEvents", 0).getAsJsonArray("checkins");
        assertEquals(2, checkins.size());
        assertEquals("EV1", checkins.get(0).getAsJsonObject().get("eventId").getAsString());
        assertEquals("EV2", checkins.get(1).getAsJsonObject().get("eventId").getAsString());

        // checking in twice is refused
        SignedIn.scan(screen, root, "Scan QR code", "4711");
        SignedIn.until(() -> "You have already checked in to this session.".equals(ShadowToast.getTextOfLatestToast()));

        // a note on the keynote's check-in
        View keynoteRow = SocialScreens.find(root, "Opening Keynote");
        // Climbs from the title's view through its parents until one holds the row's overflow menu
        // button.
        while (keynoteRow.findViewById(R.id.rightOverflowMenu) == null) {
            keynoteRow = (View) keynoteRow.getParent();
        }
        keynoteRow.findViewById(R.id.rightOverflowMenu).performClick();
        // Runs the main looper's pending work so the activity started by the click can be read as
        // the next started one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SessionCheckInNotesActivity notes = SignedIn.start(SessionCheckInNotesActivity.class, shadowOf(screen).getNextStartedActivity());
        SocialScreens.type(notes.getWindow().getDecorView(), 0, "Ask about the roadmap");
        shadowOf(notes).clickMenuItem(R.id.save);
        // Waits until the note has reached the server. It is then read from the local DAO for EV1
        // and attendee A1.
        SignedIn.until(() -> SignedIn.rpc(home, server, "getCheckedInEvents", 0).toString().contains("Ask about the roadmap"));
        assertEquals("Ask about the roadmap", checkIn.getMySessionCheckInDAO().init("EV1", "A1").getNote());
    }

    /** Answers the app's check-in question for the session titled title with its Check In button. */
    private static void confirm(String title) throws Exception {
        // looked for among the shown dialogs: another (a data update's, say) may have opened after it
        AlertDialog[] question = new AlertDialog[1];
        // Keeps the last showing alert whose message starts with the title followed by a line
        // break. This matches the title as the message's whole first line, so a longer title that
        // merely begins with it would not match.
        SignedIn.until(() -> {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith(title + "\r\n")) {
                    question[0] = (AlertDialog) dialog;
                }
            }
            return question[0] != null;
        });
        // The positive button is the question's Check In button.
        question[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
