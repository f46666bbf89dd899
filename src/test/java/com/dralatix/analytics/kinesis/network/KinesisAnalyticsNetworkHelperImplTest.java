/*
 * Builds the helper over dynamic proxy stubs of the event and its collaborators, with preferences
 * kept in a map and a network manager that records the REST method, base URL and path and answers
 * at once with the reply field. The test fetches a token with an hour left, checks the request and
 * the filled token, then refreshes with a reply a minute from expiry and checks that the token
 * counts as valid yet about to expire. Because the stub answers synchronously, every assertion can
 * follow its call directly.
 */
package com.dralatix.analytics.kinesis.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.subcomponents.QuickEventComponent;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMServices;
import com.dralatix.utility.QMSharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The ACL token call of KinesisAnalyticsNetworkHelperImpl fills the QMACLToken that decides
 * whether the activity installs the Kinesis connector, refreshes the token or fetches a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class KinesisAnalyticsNetworkHelperImplTest {

    /**
     * Slots of the last callREST: method, base URL, path.
     */
    private final String[] restCall = new String[3];
    /**
     * JSON handed to the next callREST callback; set before each call.
     */
    private String reply;

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, final InvocationHandler answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Nulls are replaced for boolean, int and long returns, because a proxy returning
                // null for a primitive return type throws NullPointerException; other return types
                // get null as is.
                Object answer = answers.invoke(proxy, method, args);
                if (answer == null && method.getReturnType() == boolean.class) {
                    return Boolean.FALSE;
                }
                if (answer == null && (method.getReturnType() == long.class || method.getReturnType() == int.class)) {
                    // Both branches are cast to Object so an int method gets an Integer; without
                    // the casts the conditional would widen 0 to long and box it as Long.
                    return method.getReturnType() == long.class ? (Object) 0L : (Object) 0;
                }
                return answer;
            }
        });
    }

    private static QMACLToken newToken() {
        // Preferences of this token only, kept in a map.
        final Map<String, String> preferences = new HashMap<>();
        return new QMACLToken(stub(QMSharedPreferenceManager.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("putStringSharedPreferences") && args.length == 2) {
                    preferences.put((String) args[0], (String) args[1]);
                } else if (method.getName().equals("getStringSharedPreferences") && args.length == 2) {
                    // A missing key yields the default passed as the second argument, as an empty
                    // store would.
                    return preferences.containsKey(args[0]) ? preferences.get(args[0]) : args[1];
                }
                return null;
            }
        }));
    }

    private KinesisAnalyticsNetworkHelperImpl newHelper(QMACLToken token) {
        final QMServices analyticsService = new QMServices();
        // The ACL base URL the helper reads; the test expects it back as the base URL of the call.
        analyticsService.addField("caspianAclBaseUrl", "https://acl.appvendor.example");
        final NetworkManagerInterface networkManager = stub(NetworkManagerInterface.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // args[7] is taken as the completion callback and called inside callREST, so the
                // result is in before getAWSToken returns.
                if (method.getName().equals("callREST")) {
                    restCall[0] = args[0].toString();
                    restCall[1] = (String) args[1];
                    restCall[2] = (String) args[2];
                    ((NetworkRESTCompletionCallback) args[7]).done(reply, null, null);
                }
                return null;
            }
        });
        final QuickEventComponent component = stub(QuickEventComponent.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only the network manager is supplied; every other component getter gives null.
                return method.getName().equals("getNetworkManager") ? networkManager : null;
            }
        });
        final QMUserManager userManager = stub(QMUserManager.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return null;
            }
        });
        final QMAnalyticsHelper analyticsHelper = stub(QMAnalyticsHelper.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // The UDID ends up as the last segment of the request path.
                return method.getName().equals("getUDID") ? "udid1" : null;
            }
        });
        QMQuickEvent quickEvent = stub(QMQuickEvent.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only the getters the helper is expected to call answer; anything else gets null
                // or a zero default.
                switch (method.getName()) {
                    case "getAppId": return "app1";
                    case "getQMContext": return new QMContext("app1");
                    case "getQuickEventComponent": return component;
                    case "getQMUserManager": return userManager;
                    case "getQMAnalyticsHelper": return analyticsHelper;
                    case "getAnalyticsService": return analyticsService;
                    default: return null;
                }
            }
        });
        return new KinesisAnalyticsNetworkHelperImpl(RuntimeEnvironment.getApplication(), quickEvent, token);
    }

    /**
     * Builds the reply JSON; the expiration is seconds since the epoch, written as a string.
     */
    private static String tokenResponse(long expirationSeconds) {
        return "{\"identityToken\":{\"identityId\":\"id1\",\"token\":\"tk1\"},"
                + "\"credentials\":{\"accessKeyId\":\"AK\",\"secretAccessKey\":\"SK\",\"sessionToken\":\"ST\",\"expiration\":\"" + expirationSeconds + "\"},"
                + "\"kinesisResource\":{\"resourceName\":\"arn:stream\",\"region\":\"us-east-1\",\"streamName\":\"events\"}}";
    }

    @Test
    public void aFetchedTokenIsKeptAndValidUntilItNearsItsExpiration() {
        QMACLToken token = newToken();
        // With nothing stored, a new token is invalid and already counts as about to expire.
        assertFalse(token.isTokenValid());
        assertTrue(token.isTokenAboutToExpired());

        reply = tokenResponse(System.currentTimeMillis() / 1000 + 3600);
        final QMACLToken[] received = new QMACLToken[1];
        // Pre-filled with a non-null exception, so assertNull below proves done ran and passed
        // null.
        final Exception[] error = {new Exception()};
        newHelper(token).getAWSToken("hash1", new QMCallback<QMACLToken>() {
            @Override
            public void done(QMACLToken result, Exception e) {
                received[0] = result;
                error[0] = e;
            }
        });

        assertEquals("GET", restCall[0]);
        assertEquals("https://acl.appvendor.example", restCall[1]);
        // The path is v1/getToken/ followed by the hash argument and then the UDID.
        assertEquals("v1/getToken/hash1/udid1", restCall[2]);
        assertNull(error[0]);
        // The callback gets the same token object, filled in place.
        assertSame(token, received[0]);
        assertEquals("tk1", token.getKinesisToken());
        assertEquals("events", token.getStreamname());
        assertTrue(token.isTokenValid());
        assertFalse(token.isTokenAboutToExpired());

        // a token expiring within minutes is refreshed before use
        reply = tokenResponse(System.currentTimeMillis() / 1000 + 60);
        newHelper(token).refreshAWSToken("hash1", token, new QMCallback<QMACLToken>() {
            @Override
            public void done(QMACLToken result, Exception e) {
            }
        });
        // A refresh goes out as PUT rather than GET.
        assertEquals("PUT", restCall[0]);
        assertTrue(token.isTokenValid());
        // 60 seconds left counts as about to expire while 3600 did not, so the threshold lies
        // between them.
        assertTrue(token.isTokenAboutToExpired());
    }
}
