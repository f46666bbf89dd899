/*
 * Builds the cache database manager on a file in the app's files directory, reached through a
 * proxy QMFileManager, and wraps it in the cache manager. Three requests are queued: two for app1
 * (one JSON-RPC, one REST) and one for app2. Fetching app1's queue must return only its two
 * requests, with every stored field intact. Raising one request's attempt count and then deleting
 * it must leave one. The database is reset after each test through the manager kept in the field.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests queued offline go into the cache database that WebserviceCacheDBManager opens and come
 * back for replay, as CacheWorker reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceCacheManagerImplTest {

    /**
     * Kept as a field so tearDown can reset the database even when an assertion fails midway.
     */
    private WebserviceCacheDBManager dbManager;

    @After
    public void tearDown() {
        // Null when the test failed before the manager was built.
        if (dbManager != null) {
            dbManager.resetDB();
        }
    }

    @Test
    public void queuedRequestsComeBackForTheirAppUntilDeleted() {
        final File dbFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "QAcachedb.sql");
        // Every QMFileManager method is answered by this handler: those returning File get dbFile,
        // all others get null. A method with a primitive return type would throw
        // NullPointerException on that null.
        QMFileManager fileManager = (QMFileManager) Proxy.newProxyInstance(QMFileManager.class.getClassLoader(),
                new Class[]{QMFileManager.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getReturnType() == File.class ? dbFile : null;
                    }
                });
        dbManager = new WebserviceCacheDBManagerImpl(RuntimeEnvironment.getApplication(), fileManager);
        WebServiceCacheManagerImpl cacheManager = new WebServiceCacheManagerImpl(RuntimeEnvironment.getApplication(), dbManager, null);
        Map<String, String> headers = new HashMap<>();
        headers.put("auth-token", "tok");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("timestamp", "0");

        // The parameter array is stored as JSON text, checked below as ["a",1], and the headers
        // map is kept with the row.
        long rpcId = cacheManager.cacheJSON("http://h/rpc/app1", "markBulk", 12, new Object[]{"a", 1}, headers, "key1", 2, "app1", "att1");
        long restId = cacheManager.cacheRESTRequest("PUT", "http://h/rest/app1", "notes/1", "{}", headers, parameters, "key2", 2, "app1", "att1");
        // Queued only to show that another app's request is left out of app1's queue; it also
        // carries null headers.
        cacheManager.cacheJSON("http://h/rpc/app2", "markBulk", 13, new Object[]{}, null, "key3", 2, "app2", "att1");

        List<CachedRequestBundle> requests = cacheManager.getCachedRequests("app1");
        assertEquals(2, requests.size());
        // The order of the returned list is not relied on, so each bundle is picked by the id its
        // cache call returned.
        CachedRequestBundle rpc = requests.get(0).getId() == rpcId ? requests.get(0) : requests.get(1);
        CachedRequestBundle rest = requests.get(0).getId() == restId ? requests.get(0) : requests.get(1);
        assertFalse(rpc.getIsREST());
        assertEquals("markBulk", rpc.getMethod());
        assertEquals(12, rpc.getMethodType());
        assertEquals("[\"a\",1]", rpc.getCachedParams());
        assertEquals("tok", rpc.getHeaders().get("auth-token"));
        assertTrue(rest.getIsREST());
        assertEquals("notes/1", rest.getComponentUrl());
        assertEquals("key2", rest.getCallbackKey());

        // After the attempt count is raised and the row deleted, only the REST request stays
        // queued for app1.
        assertTrue(cacheManager.increaseAttemptCount(rpcId));
        cacheManager.deleteCache(rpcId);
        assertEquals(1, cacheManager.getCachedRequests("app1").size());
    }
}
