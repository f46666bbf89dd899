/*
 * Tests how QMMessagingComponent.sendMessageWithIds sends and announces messages, with everything
 * except the component faked by dynamic proxies. The fake event and network manager route every
 * call to answer(), which records each RPC method name and completes the call at once with
 * serverError. Otto subscribers registered in setUp count the bus events the component publishes.
 * The test sends three times: with default fields, after messagingType is set to Email, and with a
 * server error. It then checks the RPC names, the callback results and the event counts.
 */
package com.dralatix.conference.messaging;

import com.dralatix.conference.messaging.event.QMMessagingCalledSendMessageEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidSendMessageEvent;
import com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QMMessagingComponentTest {

    /**
     * RPC method names in the order they were called.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();
    /**
     * null lets every RPC succeed; setting it makes later RPCs fail with this exception.
     */
    private NetworkManagerException serverError;
    private int calledSendEvents;
    private int didSendEvents;
    private QMMessagingComponent messaging;

    /** Answers getRPCUrl with the method name and calls back every RPC with serverError. */
    private Object answer(Method method, Object[] args) {
        if (method.getName().equals("getRPCUrl")) {
            // Echoes the first argument, so the URL the component builds is just the method name.
            return args[0];
        }
        if (method.getName().equals("callRPCMethodName")) {
            // args[0] is the method name and args[4] the completion callback.
            calls.add((String) args[0]);
            ((NetworkCompletionCallback) args[4]).done(new HashMap<String, String>(), "{}", serverError);
            return null;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == long.class) {
            return Long.valueOf(0);
        }
        if (type == int.class) {
            return Integer.valueOf(0);
        }
        // Other methods get false or 0 for primitives, a further proxy for interface types so that
        // chained calls do not hit null, and null for anything else.
        return type.isInterface() ? fake(type) : null;
    }

    private Object fake(Class<?> type) {
        // Every method of the proxy is answered by answer(), including calls on the proxies it
        // returns.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return answer(method, args);
            }
        });
    }

    @Before
    public void setUp() {
        QMQuickEvent event = (QMQuickEvent) fake(QMQuickEvent.class);
        messaging = new QMMessagingComponent(RuntimeEnvironment.getApplication(), event);
        // The fake network manager is the last argument, so every RPC the helper makes goes
        // through answer().
        messaging.setNetworkHelper(new MessagingNetworkHelperImpl(event, messaging, null, null,
                (NetworkManagerInterface) fake(NetworkManagerInterface.class)));
        // The bus is a single shared instance, so the test registers here and unregisters in
        // tearDown to keep other tests' events out of the counts.
        QMEventBus.getInstance().register(this);
    }

    @After
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
        messaging.tearDown();
    }

    @Subscribe
    public void onCalledSend(QMMessagingCalledSendMessageEvent event) {
        calledSendEvents++;
    }

    @Subscribe
    public void onDidSend(QMMessagingDidSendMessageEvent event) {
        didSendEvents++;
    }

    private void send() {
        messaging.sendMessageWithIds(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean sent, Exception e) {
                results.add(sent);
            }
        }, new ArrayList<>(Arrays.asList("A1", "A2")), "Hello", "See you at the booth");
    }

    @Test
    public void messagesGoOutTheConfiguredWayAndOnlyASentOneIsAnnounced() {
        // With no fields set, the component uses in-app messaging.
        send();
        messaging.setFields(Collections.singletonMap("messagingType", "Email"));
        send();
        // Only the third send meets the error.
        serverError = new NetworkManagerException("timeout");
        send();

        // The failed send still reaches the network, as sendEmailMessage, but its callback gets
        // false, and it adds to neither event count: three sends give 2 and 2.
        assertEquals(Arrays.asList("sendInAppMessage", "sendEmailMessage", "sendEmailMessage"), calls);
        assertEquals(Arrays.asList(true, true, false), results);
        assertEquals(2, calledSendEvents);
        assertEquals(2, didSendEvents);
    }
}
