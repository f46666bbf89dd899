/*
 * Tests that the session Q&A helper posts a question through the RPC layer and reports success or
 * failure to its callback, with no real network. The network manager and the quick event are both
 * dynamic proxies. The network stub records each request body and completes the request's callback
 * at once, passing the failure it was built with. The event stub answers every getter from a map
 * keyed by method name. The recording callback appends a result and an exception for each call, so
 * the assertions read results in pairs.
 */
package com.dralatix.conference.sessionqa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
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
public class SessionQANetworkHelperImplTest {

    /**
     * Request bodies in call order. This list is never cleared, so index 0 is always the first
     * helper's post.
     */
    private final List<QPJsonRequestBody> sent = new ArrayList<QPJsonRequestBody>();
    /**
     * Holds two entries per callback call, the result and then the exception, so index 0 and 1
     * belong to the first call.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Test
    public void postsTheQuestionOfTheSessionAndReportsTheOutcome() {
        SessionQANetworkHelper helper = new SessionQANetworkHelperImpl(quickEvent(), networkManager(null));
        helper.sendSessionQA(recordingCallback(), "event-7", "Will the slides be shared?", null);

        assertEquals("submitPost", sent.get(0).getMethod());
        // The expected params are the token answered by getUserAuthenticationToken, then the
        // question text, then the event id.
        assertEquals(Arrays.<Object>asList("token-1", "Will the slides be shared?", "event-7"), sent.get(0).body().params);
        assertEquals(Boolean.TRUE, results.get(0));
        assertNull(results.get(1));

        // Cleared so that index 0 refers to the second helper's result.
        results.clear();
        // A non-null failure is handed to the completion callback, so the helper should report
        // FALSE.
        helper = new SessionQANetworkHelperImpl(quickEvent(), networkManager(new NetworkManagerException("Application error")));
        helper.sendSessionQA(recordingCallback(), "event-7", "Again?", null);
        assertEquals(Boolean.FALSE, results.get(0));
    }

    private QMCallback<Boolean> recordingCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                results.add(result);
                results.add(e);
            }
        };
    }

    private NetworkManagerInterface networkManager(final NetworkManagerException failure) {
        return proxy(NetworkManagerInterface.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only callRPCMethodName does anything: args[2] is taken as the request body and
                // args[4] as the completion callback. The callback runs synchronously, so the
                // results are in place before sendSessionQA returns.
                if (method.getName().equals("callRPCMethodName")) {
                    sent.add((QPJsonRequestBody) args[2]);
                    ((NetworkCompletionCallback) args[4]).done(new HashMap<String, String>(), "{}", failure);
                }
                return null;
            }
        });
    }

    private QMQuickEvent quickEvent() {
        final Map<String, Object> values = new HashMap<String, Object>();
        values.put("getUserAuthenticationToken", "token-1");
        values.put("getUserAttendeeId", "attendee-1");
        values.put("getUDID", "device-1");
        values.put("getAppId", "app-1");
        values.put("getRPCUrl", "https://events.invalid/rpc");
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Unknown method names give null. The same handler also serves the user manager
                // and analytics proxies, so every fake answers from this one map.
                return values.get(method.getName());
            }
        };
        // The map is read only when a method is called, so adding the nested proxies after the
        // handler was created still works.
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
                // Returning null for a primitive return type would throw when the proxy unboxes
                // it, so boolean gets false and long gets 0. Only these two primitives get a
                // default.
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
