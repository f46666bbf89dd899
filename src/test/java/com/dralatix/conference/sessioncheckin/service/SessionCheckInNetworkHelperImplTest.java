/*
 * Unit-tests SessionCheckInNetworkHelperImpl without a network. The quick event and the network
 * manager are dynamic proxies. The manager records each request body in sent and answers at once
 * through the completion callback, using the response field and a given failure. The callback
 * stores its result and its exception in results as a pair, so index 0 is the result and index 1
 * the exception. The test runs one accepted check-in, then a refused one with a new helper built
 * on a failing manager.
 */
package com.dralatix.conference.sessioncheckin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionCheckInNetworkHelperImplTest {

    /**
     * Shared between the test and the proxies. response must be set before checkIn, because the
     * stub manager reads it when it is called.
     */
    private final List<QPJsonRequestBody> sent = new ArrayList<QPJsonRequestBody>();
    private final List<Object> results = new ArrayList<Object>();
    private String response;

    @Test
    public void checksInWithTheCodeAndReportsTheSessionOfTheAnswer() {
        SessionCheckInNetworkHelper helper = new SessionCheckInNetworkHelperImpl(quickEvent(), networkManager(null), null, "session-check-in");

        response = "{\"eventId\":\"event-7\"}";
        helper.checkIn(recordingCallback(), "PIN42", true);
        assertEquals("sessionCheckIn", sent.get(0).getMethod());
        // The parameters are the token from getUserAuthenticationToken, the code and the flag, in
        // that order.
        assertEquals(Arrays.<Object>asList("token-1", "PIN42", true), sent.get(0).body().params);
        // The result is the eventId of the answer's JSON, and no exception comes with it.
        assertEquals("event-7", results.get(0));
        assertNull(results.get(1));

        // A refused code reaches the caller as the error, for the component to explain.
        results.clear();
        NetworkManagerException refused = new NetworkManagerException("Invalid check-In code");
        // A new helper is needed because the failure is fixed when the manager proxy is built.
        // response still holds the earlier JSON, so the failure arrives together with a body.
        helper = new SessionCheckInNetworkHelperImpl(quickEvent(), networkManager(refused), null, "session-check-in");
        helper.checkIn(recordingCallback(), "PIN00", false);
        // results was cleared first, so index 1 is this call's exception. It must be the very
        // exception the manager passed.
        assertEquals(refused, results.get(1));
    }

    private QMCallback<String> recordingCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                results.add(result);
                results.add(e);
            }
        };
    }

    private NetworkManagerInterface networkManager(final NetworkManagerException failure) {
        return proxy(NetworkManagerInterface.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only callRPCMethodName is answered; every other method returns null. The
                // callback runs inside the call, so the test can assert straight after checkIn
                // returns.
                if (method.getName().equals("callRPCMethodName")) {
                    sent.add((QPJsonRequestBody) args[2]);
                    ((NetworkCompletionCallback) args[4]).done(new HashMap<String, String>(), response, failure);
                }
                return null;
            }
        });
    }

    /**
     * Every method is answered from values by its name, and any name not listed answers null. The
     * user manager and analytics helper proxies share this handler, so each answers the same
     * names, for example getUserAttendeeId as "attendee-1".
     */
    private QMQuickEvent quickEvent() {
        final Map<String, Object> values = new HashMap<String, Object>();
        values.put("getUserAuthenticationToken", "token-1");
        values.put("getUserAttendeeId", "attendee-1");
        values.put("getUDID", "device-1");
        values.put("getAppId", "app-1");
        values.put("getRPCUrl", "https://events.invalid/rpc");
        values.put("getQMContext", new QMContext("app-1"));
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return values.get(method.getName());
            }
        };
        // Added after the handler is made. This works because values is read only when a method is
        // called.
        values.put("getQMUserManager", proxy(QMUserManager.class, handler));
        values.put("getQMAnalyticsHelper", proxy(QMAnalyticsHelper.class, handler));
        return proxy(QMQuickEvent.class, handler);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, final InvocationHandler values) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object value = values.invoke(proxy, method, args);
                if (value == null && method.getReturnType() == boolean.class) {
                    return false;
                }
                if (value == null && method.getReturnType() == long.class) {
                    return 0L;
                }
                return value;
            }
        });
    }
}
