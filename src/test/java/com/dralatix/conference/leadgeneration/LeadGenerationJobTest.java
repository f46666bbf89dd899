/*
 * Captures leads as a signed-in attendee against a local event server that is created for each
 * test. It adds one lead by PIN and one by badge scan, and checks both on the server in capture
 * order. It then sees a repeated lead and an unknown badge refused by toast. Last, it opens Bob's
 * row action, types a note, saves it from the menu, and checks the note on the server and in the
 * local DAO.
 */
package com.dralatix.conference.leadgeneration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.leadgeneration.view.LeadGenerationFragmentActivity;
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

/** Lead generation: leads by PIN and by badge QR code, a repeated lead refused, a note on a lead. */
@RunWith(RobolectricTestRunner.class)
public class LeadGenerationJobTest {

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
    public void capturesLeadsAndNotesOne() throws Exception {
        Activity home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        // The component is looked up by its key before the screen opens, so the test can read its
        // local DAO at the end.
        QMLeadGenerationComponent leads = (QMLeadGenerationComponent) SignedIn.event(home).getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
        LeadGenerationFragmentActivity screen = SignedIn.start(LeadGenerationFragmentActivity.class, JobScreens.tapIcon(home, "Lead Generation"));
        View root = screen.getWindow().getDecorView();
        // The PIN field exists only after the screen has set itself up.
        SignedIn.until(() -> screen.findViewById(R.id.mainPinText) != null);

        ((EditText) screen.findViewById(R.id.mainPinText)).setText("2002");
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Bob Lee"));
        SignedIn.scan(screen, root, "Scan QR code", "2003");
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Carol Diaz"));
        JsonArray captured = SignedIn.rpc(home, server, "getLeads", 0).getAsJsonArray("leads");
        assertEquals(2, captured.size());
        // Leads come back in capture order: the PIN lead A2 first, then the scanned lead A3.
        assertEquals("A2", captured.get(0).getAsJsonObject().get("requesteeIdentifier").getAsString());
        assertEquals("A3", captured.get(1).getAsJsonObject().get("requesteeIdentifier").getAsString());

        // a lead captured twice, and an unknown badge, are refused
        ((EditText) screen.findViewById(R.id.mainPinText)).setText("2003");
        SignedIn.until(() -> "This lead has already been added.".equals(ShadowToast.getTextOfLatestToast()));
        SignedIn.scan(screen, root, "Scan QR code", "7777");
        SignedIn.until(() -> "This code is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        // a note on Bob's lead
        View row = SocialScreens.find(root, "Bob Lee");
        // Climbs from the name label to the row that holds the row action button.
        while (row.findViewById(R.id.rowRightAction) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.rowRightAction).performClick();
        // Runs the click's posted work so that the note editor is on screen before typing.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the first text field under the root, the note field.
        SocialScreens.type(root, 0, "Wants a demo in March");
        shadowOf(screen).clickMenuItem(R.id.save);
        SignedIn.until(() -> SignedIn.rpc(home, server, "getLeads", 0).toString().contains("Wants a demo in March"));
        // The local DAO also holds the note for the pair A2, A1, not only the server.
        assertEquals("Wants a demo in March", leads.getMyLeadGenerationDAO().init("A2", "A1").getNote());
        // After the save, the list shows the leads again.
        SignedIn.until(() -> SocialScreens.texts(screen).contains("Carol Diaz"));
    }
}
