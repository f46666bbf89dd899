/*
 * Delivers two push messages through the Firebase messaging service, one for the container and one
 * for E200, and checks that the notifications tab lists them newest first with their relative
 * ages. Before the messages arrive, E200 is downloaded from the per-test EventServer and saved to
 * My Events, so its notification belongs to an event the user holds. The test then taps the newest
 * notification, expects the screen to finish with E200 as the current event, and checks that no
 * XML error was logged along the way.
 */
package com.dralatix.snap;

import static com.dralatix.snap.ContainerSearchEventsFragmentTest.containerPort;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.count;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.openContainerScreen;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.texts;
import static com.dralatix.snap.ContainerSearchEventsFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.dralatix.application.QMApplication;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.push.PushJobTest;
import com.dralatix.push.QMFirebaseMessagingService;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.service.SampleEventDownload;
import com.dralatix.quickstart.service.ShadowOrderedBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import eventserver.EventServer;

/**
 * The container's notifications tab: the received notifications of the container and of the events
 * in My Events, newest first with their ages; tapping an event's notification opens that event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOrderedBroadcastReceiver.class)
public class ContainerNotificationCenterFragmentTest {

    /**
     * One server per test, started on the container's port and stopped afterwards.
     */
    private EventServer server;

    @Before
    public void startServer() throws Exception {
        // Relative paths, resolved against the working directory.
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        // Uses the port named in the bundled application.xml.
        server.start(containerPort());
    }

    @After
    public void stopServer() {
        // Frees the port for the next test.
        server.stop();
    }

    @Test
    public void listsTheNotificationsOfTheContainerAndItsEventsAndOpensAnEvent() throws Exception {
        FragmentActivity screen = openContainerScreen();
        QMMultiEventManager multiEventManager = ((QMApplication) screen.getApplication()).getMultiEventManager();
        QMQuickEvent containerEvent = multiEventManager.getContainerQuickEvent();
        QMContainerComponent container = (QMContainerComponent) containerEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        // init("E200") builds from the stored search list, so both server events must be loaded
        // first.
        waitFor(() -> count(container.getSnapEventDAO().getQuickEventsList()) == 2);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SampleEventDownload.download(context, server));
        // Saved with null as the second argument. The save must report success.
        assertTrue(container.getMySnapEventDAO().saveToMySnapEvent(container.getSnapEventDAO().init("E200"), null));

        // as Firebase delivers them while the container runs: one for the container, sent two hours
        // ago, then one for the event E200, sent five minutes ago
        long now = System.currentTimeMillis();
        // A single created service receives both messages, with start ids 1 and 2.
        ServiceController<QMFirebaseMessagingService> firebase = Robolectric.buildService(QMFirebaseMessagingService.class).create();
        firebase.withIntent(PushJobTest.message("C100", "uuid-c100", "M1", "New events are out", now - 2 * 3600000)).startCommand(0, 1);
        firebase.withIntent(PushJobTest.message("E200", "uuid-e200", "M2", "The keynote moves to Hall B", now - 5 * 60000)).startCommand(0, 2);
        // Waits until the service stops itself with start id 2, meaning the second message has
        // been handled.
        waitFor(() -> shadowOf(firebase.get()).getStopSelfResultId() == 2);

        // the Notifications tab of the bottom bar, shown again after another tab
        for (int tab : new int[] {2, 1, 2}) {
            ((ViewGroup) screen.findViewById(R.id.horizontalListLayout)).getChildAt(tab).performClick();
            // Each click's fragment transaction runs before the next tab. Leaving for tab 1 and
            // coming back makes the notifications fragment build again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.event_fragment) instanceof ContainerNotificationCenterFragment);
        RecyclerView list = screen.findViewById(R.id.rv_notification);
        // Only the two delivered messages are listed.
        waitFor(() -> list.getChildCount() == 2);
        String newest = texts(list.getChildAt(0));
        String oldest = texts(list.getChildAt(1));
        // The leading space and the newline that texts appends pin the whole age string. For
        // example, "15 minutes ago" would not match " 5 minutes ago\n".
        assertTrue(newest, newest.contains("The keynote moves to Hall B") && newest.contains(" 5 minutes ago\n"));
        assertTrue(oldest, oldest.contains("New events are out") && oldest.contains(" 2 hours ago\n"));

        // the event opens
        list.getChildAt(0).performClick();
        // Tapping an event's notification opens that event and finishes the container screen with
        // RESULT_OK.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("E200", multiEventManager.getCurrentQuickEventId());
        // Collects every error logged under the XML tag; the test expects none while the container
        // loads.
        assertEquals("no error loading the container", List.of(), ShadowLog.getLogsForTag("XML").stream()
                .filter(log -> log.type == Log.ERROR).map(log -> log.msg).collect(Collectors.toList()));
    }
}
