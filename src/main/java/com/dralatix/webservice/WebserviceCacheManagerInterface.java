/*
 * Declares the request store that CacheWorker drains. It covers queueing RPC or REST requests,
 * listing them per app, counting failed attempts, deleting one or all rows, and providing the
 * helper that resends them.
 */
package com.dralatix.webservice;

import android.database.sqlite.SQLiteException;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CachedRequestBundle;

import java.util.ArrayList;
import java.util.Map;

public interface WebserviceCacheManagerInterface {

    long cacheJSON(String url, String callMethodName, int methodType, Object[] params, Map<String, String> headers, String callbackKey, int priority, String appKey, String attendeeId);
    long cacheRESTRequest(String method, String url, String componentUrl, String body, Map<String, String> headers, Map<String, String> parameters, String callbackKey, int priority, String appKey, String attendeeId);
    ArrayList<CachedRequestBundle> getCachedRequests(String appId);
    /**
     * In the implementation, true means another retry is allowed.
     */
    boolean increaseAttemptCount(long id) throws SQLiteException;
    void deleteCache(long id);
    void clearCache();
    CacheNetworkHelper getCacheNetworkHelper();
}
