/*
 * Drives the sample event's start against a local event server whose event.properties get extra
 * lines appended, and checks that the start ends on MandatoryUpdateActivity and not on the home
 * screen. Each test calls serve first, because it builds the server that the @After method stops.
 * blockedHome then opens the event, drains the intents the home screen started until it reaches
 * the blocking screen, and creates that screen.
 */
package com.dralatix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.dralatix.conference.messaging.LoggedIn;
import com.dralatix.conference13.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import eventserver.EventServer;

/**
 * App upgrade: when the event server's getStatus answers that the app is archived, or that this
 * app is too old, the running event's data update blocks it with MandatoryUpdateActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MandatoryUpdateTest {

    /**
     * A fresh folder for each test, so the copied data and its appended properties never carry
     * over into the next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EventServer server;

    /**
     * Relies on serve having run in the test, since server is only assigned there.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** Serves the sample event with these lines added to its event.properties. */
    private void serve(String properties) throws Exception {
        File data = folder.newFolder("data");
        FileUtils.copyDirectory(new File("stubs/eventserver/data"), data);
        // The final true appends instead of overwriting, so the given lines follow the sample's
        // own properties; each argument starts with a newline so its first key does not join the
        // file's last line.
        FileUtils.writeStringToFile(new File(data, "E200/event.properties"), properties, StandardCharsets.UTF_8, true);
        server = new EventServer(data, new File("src/main/db/ConferenceDB.sql"));
        // Port 0 lets the system pick a free port; SampleEvent.open takes the package URL from the
        // server.
        server.start(0);
    }

    @Test
    public void anArchivedAppIsBlockedAndLeadsToItsUpdate() throws Exception {
        serve("\nappStatus=archived\nappUpdateUrl=https://example.com/store/demo\n");
        Activity blocked = blockedHome();
        Button update = blocked.findViewById(R.id.mandatoryUpdateButton);
        update.performClick();
        // The update button is expected to start an activity whose data is the configured
        // appUpdateUrl; this takes the first intent the blocked screen started.
        Intent browser = shadowOf(blocked).getNextStartedActivity();
        assertEquals("https://example.com/store/demo", browser.getDataString());
    }

    @Test
    public void anAppOlderThanTheServerWantsIsBlocked() throws Exception {
        serve("\nminTemplateVersion=999\n");
        // blockedHome carries all the assertions here: the home screen must finish, and a
        // MandatoryUpdateActivity must be among the intents it started.
        blockedHome();
    }

    /** Opens the sample event, whose data update at start hands over to the mandatory update screen. */
    private Activity blockedHome() throws Exception {
        Activity home = SampleEvent.open(RuntimeEnvironment.getApplication(), server);
        // The home screen must finish itself once the data update has seen the server's status.
        LoggedIn.waitFor(() -> home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        // Other activities may have been started first; the loop skips them and stops at the first
        // MandatoryUpdateActivity intent, or at null when none is left.
        while (next != null && !MandatoryUpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertTrue(next != null);
        // Built from the very intent the home screen started, so the screen gets the same extras.
        Activity blocked = Robolectric.buildActivity(MandatoryUpdateActivity.class, next).setup().get();
        assertTrue(((Button) blocked.findViewById(R.id.mandatoryUpdateButton)).isShown());
        return blocked;
    }
}
