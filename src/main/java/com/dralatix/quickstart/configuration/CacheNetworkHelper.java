/*
 * Contract for sending stored requests to the server as either JSON-RPC or REST calls. The two
 * synchronous methods return a boolean and may throw NetworkManagerException, and the RPC one may
 * also throw JSONException. The two asynchronous methods report through callbacks instead.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public interface CacheNetworkHelper {

    /**
     * Blocks the caller until the RPC call returns, and takes its params as a JSONArray, unlike
     * sendCache, which takes a plain list.
     */
    boolean sendCacheSynchronous(long id, String mLoadCallbackId, String appId, String webservicesUrl, String rpcMethod,
                                 int mId, JSONArray params, Map<String, String> trustedCertificates) throws NetworkManagerException, JSONException;

    boolean sendCachedRESTRequest(long id, String mLoadCallbackId, String appId, String baseUrl, String componentUrl,
                                  NetworkManagerInterface.RESTMethod restMethod, String bodyString, Map<String, String> headerParams,
                                  Map<String, String> parameters) throws NetworkManagerException;

    /**
     * Asynchronous form that passes the outcome to qmCallback instead of returning it.
     */
    void sendCache(String appId, String webservicesUrl, String rpcMethod, int mId,
                   ArrayList<Object> params, QMCallback<Boolean> qmCallback);

    void sendCacheRPC(String webservicesUrl, NetworkContext networkContext, QPJsonRequestBody body,
                      NetworkCompletionCallback mCallback);
}
