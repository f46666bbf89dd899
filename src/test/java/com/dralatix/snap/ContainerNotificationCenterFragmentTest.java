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
import android.view.ViewGroup;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.dao.DataHolder;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.service.SampleEventDownload;
import com.dralatix.quickstart.service.ShadowOrderedBroadcastReceiver;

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
 * The container's notifications tab: the received notifications of the container and of the events
 * in My Events, newest first; tapping an event's notification opens that event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOrderedBroadcastReceiver.class)
public class ContainerNotificationCenterFragmentTest {

    private EventServer server;

    @Before
    public void startServer() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(containerPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheNotificationsOfTheContainerAndItsEventsAndOpensAnEvent() throws Exception {
        FragmentActivity screen = openContainerScreen();
        QMMultiEventManager multiEventManager = ((QMApplication) screen.getApplication()).getMultiEventManager();
        QMQuickEvent containerEvent = multiEventManager.getContainerQuickEvent();
        QMContainerComponent container = (QMContainerComponent) containerEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        waitFor(() -> count(container.getSnapEventDAO().getQuickEventsList()) == 2);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SampleEventDownload.download(context, server));
        assertTrue(container.getMySnapEventDAO().saveToMySnapEvent(container.getSnapEventDAO().init("E200"), null));

        // as received: one for the container, one for the event E200
        QMPushMessagingComponent push = (QMPushMessagingComponent) containerEvent.getQMComponentsByKey().get(QMPushMessagingComponent.getComponentKey());
        long now = System.currentTimeMillis();
        assertTrue(push.getPushMessageDAO(containerEvent).saveNotification(notification("uuid-c100", "M1", "New events are out", "Events", now - 60000)));
        QMQuickEvent event = multiEventManager.loadQuickEvent(context, new QMContext("E200", "uuid-e200"));
        assertTrue(push.getPushMessageDAO(event).saveNotification(notification("uuid-e200", "M2", "The keynote moves to Hall B", "Demo Summit", now)));

        // the Notifications tab of the bottom bar, shown again after another tab
        for (int tab : new int[] {2, 1, 2}) {
            ((ViewGroup) screen.findViewById(R.id.horizontalListLayout)).getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.event_fragment) instanceof ContainerNotificationCenterFragment);
        RecyclerView list = screen.findViewById(R.id.rv_notification);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).contains("The keynote moves to Hall B"));
        assertTrue(texts(list.getChildAt(1)), texts(list.getChildAt(1)).contains("New events are out"));

        list.getChildAt(0).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("E200", multiEventManager.getCurrentQuickEventId());
    }

    private static DataHolder notification(String uuid, String id, String message, String eventName, long timestamp) {
        return new DataHolder.Builder().uuid(uuid).pushMessageId(id).message(message).eventName(eventName)
                .timestamp(timestamp).type(0).payload("{}").build();
    }
}
