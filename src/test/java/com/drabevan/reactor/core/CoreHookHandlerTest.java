/*
 * Queues two requests that wait for a connection, fires the connectionFailed hook by hand and
 * checks that each one's callback gets a StatusFailureMessage naming FailedToConnectException, so
 * no pending request is left waiting.
 */
package com.drabevan.reactor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreHookHandlerTest {

    @Test
    public void aFailedConnectFailsEveryPendingRequest() {
        // Only a test value: the secret is never used, since nothing connects here.
        ReactorAPI.initialize(new ReactorConfig("reactor.invalid", "443", false, "app", "key", "dGVzdA=="),
                RuntimeEnvironment.getApplication());
        CoreModule coreModule = CoreModule.getSharedInstance(null, null);

        final List<Object> responses = new ArrayList<Object>();
        // Collects every response, so the count shows each request was answered exactly once.
        RequestResponseCallback callback = new RequestResponseCallback() {
            @Override
            protected void handleResponse(Object response) {
                responses.add(response);
            }
        };
        // A request that needs a connection waits for one; it is not sent and opens no socket.
        coreModule.getRequestResponseHandler().performRequest(new StatusFailureMessage("x"), true, callback, 30000);
        coreModule.getRequestResponseHandler().performRequest(new StatusFailureMessage("y"), true, callback, 30000);

        // Dispatched by hand with an empty map; no socket is involved.
        coreModule.getReactorController().getHookManager().dispatchHook("connectionFailed", new HashMap<String, Object>());
        // Runs anything the hook posted to the main looper before the responses are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Two requests, two failures: one per request.
        assertEquals(2, responses.size());
        for (Object response : responses) {
            assertTrue(response instanceof StatusFailureMessage);
            assertEquals("FailedToConnectException", ((StatusFailureMessage) response).exceptionName);
        }
    }
}
