/*
 * Builds a DataUpdateNetworkHelperImpl over dynamic proxies and a stubbed LastServerUpdateDAO, so
 * checkStatus runs with no network. The stubbed network manager records the RPC request body and
 * answers with a fixed JSON string. Each test then checks how that JSON is read into
 * QMDataUpdateStatusCheckResponse, and the first test also checks which values the request was
 * built from.
 */
package com.dralatix.core.conference.update.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.DataUpdateCheckVersionStatusType;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.model.QMLastServerUpdate;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The getStatus call of DataUpdateNetworkHelperImpl, read into the status check models that the
 * updaters branch on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateNetworkHelperImplTest {

    /**
     * Holds one array per callRPCMethodNameSynchronous call, taken from the request body passed as
     * its third argument.
     */
    private final List<Object[]> sentBodies = new ArrayList<>();

    /**
     * Proxy works only for interfaces, so every type stubbed here is one. The wrapper turns a null
     * answer for a boolean or long method into false or 0, because a proxy that returns null for a
     * primitive result throws NullPointerException. Other answers pass through unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, final InvocationHandler answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object answer = answers.invoke(proxy, method, args);
                if (answer == null && method.getReturnType() == boolean.class) {
                    return Boolean.FALSE;
                }
                if (answer == null && method.getReturnType() == long.class) {
                    return 0L;
                }
                return answer;
            }
        });
    }

    /**
     * Builds the helper over stubs whose known answers are app1, token tok, UDID udid and a last
     * server update of 42, with result as the raw reply to the RPC. Every other method answers
     * null, false or 0.
     */
    private DataUpdateNetworkHelperImpl helperReplying(final String result) {
        // The DAO is a class, so it is subclassed rather than proxied, and every method that would
        // read or write rows is overridden.
        final LastServerUpdateDAO lastServerUpdateDAO = new LastServerUpdateDAO(new QMContext("app1"), null, null) {
            // The helper sends this 42 as the project's vintage in the request body.
            @Override public long getLastServerUpdate(String attendeeId, String type, String locale) { return 42L; }
            @Override public void setLastServerUpdate(String attendeeId, String type, String locale, long value) { }
            @Override public void clearTable() { }
            @Override public QMLastServerUpdate init() { return null; }
            @Override public QMLastServerUpdate init(Cursor cursor) { return null; }
            @Override public QMLastServerUpdate init(Cursor cursor, int position) { return null; }
            @Override public QMLastServerUpdate init(String objectId) { return null; }
            @Override public QMLastServerUpdate init(long id) { return null; }
            @Override public Cursor getListingData() { return null; }
        };
        final Object userManager = stub(com.dralatix.conference.core.user.QMUserManager.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getName().equals("getUserAuthenticationToken") ? "tok" : null;
            }
        });
        final Object analyticsHelper = stub(com.dralatix.conference.analytics.v1.QMAnalyticsHelper.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getName().equals("getUDID") ? "udid" : null;
            }
        });
        QMQuickEvent quickEvent = stub(QMQuickEvent.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                switch (method.getName()) {
                    case "getAppId": return "app1";
                    case "getQMContext": return new QMContext("app1");
                    case "getRPCUrl": return "http://127.0.0.1/rpc/service/core/app1";
                    case "getLastServerUpdateDAO": return lastServerUpdateDAO;
                    case "getQMUserManager": return userManager;
                    case "getQMAnalyticsHelper": return analyticsHelper;
                    default: return null;
                }
            }
        });
        NetworkManagerInterface networkManager = stub(NetworkManagerInterface.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("callRPCMethodNameSynchronous")) {
                    // The body is recorded before the reply is returned, so a test can read what
                    // was sent after the helper has parsed the reply.
                    sentBodies.add(((com.dralatix.core.networking.retrofit.QPJsonRequestBody) args[2]).toArray());
                    return result;
                }
                return null;
            }
        });
        return new DataUpdateNetworkHelperImpl(quickEvent, networkManager);
    }

    @Test
    public void statusCheckReadsTheVersionDataAndPackageSections() throws Exception {
        // The reply has the three sections that the response model mirrors: version, data and
        // package.
        DataUpdateNetworkHelperImpl helper = helperReplying("{"
                + "\"version\":{\"status\":\"archived\",\"updateUrl\":\"market://app\",\"forceUpgrade\":true},"
                + "\"data\":{\"updateStatus\":true,\"updateType\":\"delta\",\"lastModTime\":\"1700000000\",\"fullDBUrl\":\"http://h/db.tar\"},"
                + "\"package\":{\"updateStatus\":true,\"url\":\"http://h/application.xml.gz\",\"lastModTime\":\"1700000001\"}}");

        // Here 7 is the locale's vintage and 3.0 the template version, and both are sent as given.
        QMDataUpdateStatusCheckResponse response = helper.checkStatus("en_US", 7L, "3.0");

        assertEquals(DataUpdateCheckVersionStatusType.archived.toString(), response.versionData.status);
        assertEquals("market://app", response.versionData.updateUrl);
        assertTrue(response.versionData.forceUpgrade);
        assertTrue(response.dataData.updateStatus);
        // updateType arrives as a string and must name a DataUpdateCheckUpdateType constant, here
        // delta; lastModTime is also kept as a string.
        assertEquals(DataUpdateCheckUpdateType.delta, DataUpdateCheckUpdateType.valueOf(response.dataData.updateType));
        assertEquals(1700000000L, Long.parseLong(response.dataData.lastModTime));
        assertEquals("http://h/db.tar", response.dataData.fullDBUrl);
        assertTrue(response.packageData.updateStatus);
        assertEquals("http://h/application.xml.gz", response.packageData.url);
        assertEquals("1700000001", response.packageData.lastModTime);
        // locale, vintage of the locale, token, vintage of the project, template version
        assertEquals("[\"en_US\",7,\"tok\",42,\"3.0\"]", new JSONArray(java.util.Arrays.asList(sentBodies.get(0))).toString());
    }

    @Test
    public void statusCheckWithoutVersionLeavesItNull() throws Exception {
        // A reply without a version section still fills the data and package models from their
        // updateStatus flags.
        DataUpdateNetworkHelperImpl helper = helperReplying("{"
                + "\"data\":{\"updateStatus\":false},"
                + "\"package\":{\"updateStatus\":false}}");

        QMDataUpdateStatusCheckResponse response = helper.checkStatus("en_US", 0L, "3.0");

        assertNull(response.versionData);
        assertFalse(response.dataData.updateStatus);
        assertFalse(response.packageData.updateStatus);
    }
}
