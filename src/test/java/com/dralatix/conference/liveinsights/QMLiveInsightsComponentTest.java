/*
 * Checks QMLiveInsightsComponent on its own. A reactor server loaded from E200.json runs on port
 * 0, and the component gets a proxy quick event and that server's gateway fields. Its DAO is
 * swapped for one that returns a single LiveInsights row. joinLumiPolls is then called with a
 * listener that records its callbacks in fields, and the test idles the main looper until the
 * session is joined and the poll started, or the join fails. tearDown leaves the Lumi session
 * before the server stops, and both setup and teardown clear the shared CoreModule.
 */
package com.dralatix.conference.liveinsights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Looper;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.CoreModule;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.liveinsights.dao.LiveInsightsDAOImpl;
import com.dralatix.conference.liveinsights.lumi.QMLumiPollCallbackListener;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reactorserver.ReactorData;
import reactorserver.ReactorServer;

/**
 * An event whose live-polling component names the reactor server replacement (stubs/reactorserver)
 * joins its Lumi session through the component alone and is told of the open poll.
 */
@RunWith(RobolectricTestRunner.class)
public class QMLiveInsightsComponentTest {

    private ReactorServer server;
    private QMLiveInsightsComponent component;
    /**
     * These fields are set from the listener's callbacks and read by the wait loop in the test;
     * connected stays null until connected is called.
     */
    private Session connected;
    private boolean failed;
    private boolean pollStarted;

    /** A quick event of app E200 with only the events component registered; everything else answers nothing. */
    private Object fake(Class<?> type) {
        // Each call is answered by method name or return type, so the component can call any
        // method of the quick event without a real one.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getQMComponentsByKey")) {
                    Map<String, QMComponent> components = new HashMap<>();
                    // Only the key's presence counts here; the component it maps to is null.
                    components.put(QMEventsComponent.getComponentKey(), null);
                    return components;
                }
                if (method.getName().equals("getQMContext")) {
                    return new QMContext("E200");
                }
                Class<?> returnType = method.getReturnType();
                if (returnType == boolean.class) {
                    return Boolean.FALSE;
                }
                if (returnType == int.class || returnType == long.class) {
                    // Primitive int and long need a boxed zero, because null would fail when
                    // unboxed.
                    return returnType == int.class ? (Object) Integer.valueOf(0) : Long.valueOf(0);
                }
                // Interface results become fakes of their own, so chained calls keep working; any
                // other type gets null.
                return returnType.isInterface() ? fake(returnType) : null;
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        resetSharedCoreModule();
        server = new ReactorServer(ReactorData.load(Paths.get("stubs/reactorserver/data/E200.json")));
        int port = server.start(0);
        component = new QMLiveInsightsComponent(RuntimeEnvironment.getApplication(), (QMQuickEvent) fake(QMQuickEvent.class));
        // The live-polling component of the event's application.xml
        Map<String, String> fields = new HashMap<>();
        fields.put(QMLiveInsightsComponent.LUMI_PROJECT_ID, "200200");
        // The gateway points at the server on this machine, at the port it started on.
        fields.put(QMLiveInsightsComponent.LUMI_GATEWAY_URL, "127.0.0.1");
        fields.put(QMLiveInsightsComponent.LUMI_GATEWAY_PORT, String.valueOf(port));
        fields.put(QMLiveInsightsComponent.LUMI_USE_ENCRYPTION, "false");
        // Only a test value: the client signs its connect with the secret, the replacement does not check it
        fields.put(QMLiveInsightsComponent.LUMI_DEVELOPER_SECRET, "dGVzdA==");
        component.setFields(fields);
        // The event's LiveInsights row: its session is Lumi session 2001, with polls
        final MatrixCursor row = new MatrixCursor(new String[]{QMLiveInsight.EventId, QMLiveInsight.SessionId, QMLiveInsight.IsPoll, QMLiveInsight.IsAnonymous});
        // The row holds event E1, session 2001, a poll and not anonymous; the test later expects
        // session 2001 back from the connect.
        row.addRow(new Object[]{"E1", "2001", "1", "0"});
        component.setLivePollDAO(new LiveInsightsDAOImpl(null, null, null) {
            @Override
            public QMLiveInsight init(String eventId) {
                // Whatever event id is asked for, the same cursor row at position 0 is returned.
                return new QMLiveInsight(null, null, row, 0);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Leaves the session while the server still runs.
        component.leaveLumiSession();
        server.stop();
        resetSharedCoreModule();
    }

    @Test
    public void joinsTheEventsLumiSessionAndStartsItsOpenPoll() {
        component.onPostSetup(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        component.joinLumiPolls("E1", activity, new QMLumiPollCallbackListener() {
            @Override
            public void connected(Session session) {
                connected = session;
            }

            @Override
            public void failedToConnect() {
                failed = true;
            }

            @Override
            public void disconnected() {
            }

            @Override
            public void startPoll() {
                pollStarted = true;
            }
        });

        // Waits up to fifteen seconds of wall-clock time; each round runs the main looper's queued
        // work and sleeps ten milliseconds so the client's replies can arrive.
        long end = System.currentTimeMillis() + 15000;
        while ((connected == null || !pollStarted) && !failed) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertFalse(failed);
        assertEquals(Integer.valueOf(2001), connected.getSessionId());
        assertTrue(component.isLoggedInToLumi());
        assertTrue(component.getIsLumiPollInProgress());
    }

    private static void resetSharedCoreModule() throws Exception {
        Field shared = CoreModule.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }
}
