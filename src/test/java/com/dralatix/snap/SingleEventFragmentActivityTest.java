/*
 * Runs the single-event start flow against a local EventServer started and stopped around each
 * test. startSingleEventContainer switches the container XML from multi to single mode for one
 * appId, opens the start screen and requires it to be SingleEventFragmentActivity. Each test taps
 * the confirm button, waits for the title to change to success or error, and checks the status
 * QuickEventDownloadStateManager recorded under an empty attendee id.
 * ShadowOrderedBroadcastReceiver is installed for every test in this class.
 */
package com.dralatix.snap;

import static com.dralatix.snap.ContainerSearchEventsFragmentTest.containerPort;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.openStartScreen;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.waitFor;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.writeContainerXml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.service.ShadowOrderedBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import eventserver.EventServer;

/**
 * Single-event mode: a container configured for one event (type "single", singleEventAppId)
 * downloads that event from the event server replacement and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOrderedBroadcastReceiver.class)
public class SingleEventFragmentActivityTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Event data and schema are read from paths relative to the module root.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // Uses the port the shared helpers report, so the download requests this flow makes reach
        // this server.
        server.start(containerPort());
    }

    @After
    public void stopServer() {
        // Each test starts a new server on the same port, so this one is stopped first.
        server.stop();
    }

    @Test
    public void downloadsAndOpensTheSingleEvent() throws Exception {
        Activity screen = startSingleEventContainer("E200");
        TextView title = screen.findViewById(R.id.msgTitle);
        Button confirm = screen.findViewById(R.id.confirmBtn);
        // Before any tap the dialog asks whether to download updates.
        assertEquals(screen.getString(R.string.LABEL_DOWNLOAD_UPDATES_TITLE), title.getText().toString());

        // The first tap starts the download; waitFor then keeps checking until the title shows
        // success.
        confirm.performClick();
        waitFor(() -> screen.getString(R.string.LABEL_SUCCESS).equals(title.getText().toString()));
        // The download is recorded as ready under the event id with an empty attendee id.
        assertTrue(new QuickEventDownloadStateManager(screen).isReady(new QMContext("E200"), ""));
        // A successful download also makes E200 the current event.
        assertEquals("E200", ((QMApplication) screen.getApplication()).getMultiEventManager().getCurrentQuickEventId());

        // After success the same button closes the screen with RESULT_OK and the event-chosen flag
        // set in the result.
        confirm.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, false));
    }

    /** The locked E201 is not handed out without its password: the download fails and says so. */
    @Test
    public void aDownloadThatFailsSaysSo() throws Exception {
        Activity screen = startSingleEventContainer("E201");
        TextView title = screen.findViewById(R.id.msgTitle);
        screen.findViewById(R.id.confirmBtn).performClick();
        // A failed download changes the title to the error title, with the install-error text as
        // body.
        waitFor(() -> screen.getString(R.string.ALERT_ERROR_TITLE).equals(title.getText().toString()));
        assertEquals(screen.getString(R.string.ALERT_EVENT_INSTALL_ERROR), ((TextView) screen.findViewById(R.id.msgBody)).getText().toString());
        // A failure leaves the status short of ready and keeps the screen open for the user.
        assertFalse(new QuickEventDownloadStateManager(screen).isReady(new QMContext("E201"), ""));
        assertFalse(screen.isFinishing());
    }

    /** Starts with the container's application.xml configured for the single event appId. */
    private static Activity startSingleEventContainer(String appId) throws Exception {
        // Needs the container XML to contain type="multi"; the replacement adds the appId as
        // singleEventAppId.
        writeContainerXml("type=\"multi\"", "type=\"single\" singleEventAppId=\"" + appId + "\"");
        Activity screen = openStartScreen();
        // The screen's toString is the failure message, so a failure names the screen that opened
        // instead.
        assertTrue(String.valueOf(screen), screen instanceof SingleEventFragmentActivity);
        return screen;
    }
}
