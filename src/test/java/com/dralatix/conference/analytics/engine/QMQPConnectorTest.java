/*
 * Tests the QP analytics connector with two dynamic proxies in place of real objects. The fake
 * event returns a fixed analytics URL and false or null for everything else. The fake network
 * manager only records the arguments of callRPCMethodName. The test checks that a new connector
 * reports V1, that massaging V2 data switches it to V2, and that a send passes its inputs straight
 * to the network manager.
 */
package com.dralatix.conference.analytics.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * The QP analytics connector: massaging V2 data switches it to V2, whose sends go straight to the
 * analytics URL through the network manager the caller hands in.
 */
@RunWith(RobolectricTestRunner.class)
public class QMQPConnectorTest {

    @Test
    public void v2DataIsSentToTheAnalyticsUrlWithoutExtraHeaders() {
        // Only getAnalyticsUrlFull has a real answer. Methods returning primitive boolean get
        // FALSE, because a proxy returning null for a primitive return type throws
        // NullPointerException. Every other method returns null.
        QMQuickEvent quickEvent = (QMQuickEvent) Proxy.newProxyInstance(QMQuickEvent.class.getClassLoader(),
                new Class[]{QMQuickEvent.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getAnalyticsUrlFull")) {
                            return "http://127.0.0.1/analytics/app1/";
                        }
                        // Under this rule every boolean flag of the fake event reads false, and
                        // every object-returning getter reads null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // Holds the five arguments of the last callRPCMethodName call, in order: URL, network
        // context, body, headers and callback.
        final Object[] call = new Object[5];
        NetworkManagerInterface networkManager = (NetworkManagerInterface) Proxy.newProxyInstance(
                NetworkManagerInterface.class.getClassLoader(), new Class[]{NetworkManagerInterface.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("callRPCMethodName")) {
                            // Copies exactly five arguments, so the proxy relies on
                            // callRPCMethodName being called with at least five.
                            System.arraycopy(args, 0, call, 0, 5);
                        }
                        return null;
                    }
                });
        QMQPConnector connector = new QMQPConnector(RuntimeEnvironment.getApplication(), quickEvent);
        // Before any massaging, the connector reports V1.
        assertEquals(QMAnalyticsConnector.AnalyticsType.V1, connector.determineV1orV2DataSource());

        HashMap<String, Object> event = new HashMap<>();
        // massageData with V2 returns the very map it was given, not a copy, and flips the
        // connector to V2.
        assertSame(event, connector.massageData(QMAnalyticsConnector.AnalyticsType.V2, event));
        assertEquals(QMAnalyticsConnector.AnalyticsType.V2, connector.determineV1orV2DataSource());

        NetworkContext networkContext = new NetworkContext();
        QPJsonRequestBody body = new QPJsonRequestBody.Builder("submitEvent").add("app1").build();
        // A callback that does nothing; only its identity is checked below.
        NetworkCompletionCallback callback = new NetworkCompletionCallback() {
            @Override
            public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
                return false;
            }
        };
        // The send goes through the network manager passed in here.
        connector.sendData(networkManager, networkContext, body, callback);

        // The call goes to the URL returned by the fake event. The context, body and callback
        // arrive unchanged. The fourth argument, the headers, is null, which means no extra
        // headers are added.
        assertEquals("http://127.0.0.1/analytics/app1/", call[0]);
        assertSame(networkContext, call[1]);
        assertSame(body, call[2]);
        assertNull(call[3]);
        assertSame(callback, call[4]);
    }
}
