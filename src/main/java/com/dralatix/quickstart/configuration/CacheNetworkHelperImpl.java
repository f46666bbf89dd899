/*
 * Sends stored requests through a NetworkManagerInterface and reports the results. The synchronous
 * RPC and REST paths build a NetworkContext keyed by makeCallbackKey(mLoadCallbackId, id) and call
 * the manager. They then post a QMCacheWebServiceSentEvent on the event bus unless unit-test mode
 * is set. The asynchronous RPC path logs the request body and passes a reply-parsing callback to
 * sendCacheRPC. JSON parameters are turned into plain lists and maps, recursively, before the
 * request body is built.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.google.gson.Gson;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QMAnalyticsLogger;
import com.dralatix.quickstart.configuration.event.QMCacheWebServiceSentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheNetworkHelperImpl implements CacheNetworkHelper {

    /**
     * Null means not set, and getIsUnitTest treats null as false, so events are posted by default.
     */
    private Boolean isUnitTest;
    private Context mContext;
    /**
     * Every network call in this class goes through this manager.
     */
    NetworkManagerInterface networkManagerCachingRetrofit;

    public CacheNetworkHelperImpl(Context context, NetworkManagerInterface manager) {
        mContext = context;
        networkManagerCachingRetrofit = manager;
    }

    @Override
    public boolean sendCacheSynchronous(final long id, final String mLoadCallbackId, final String appId, final String webservicesUrl, String rpcMethod,
                                        int mId, JSONArray params,
                                        final Map<String, String> trustedCertificates) throws NetworkManagerException, JSONException {

        final NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(appId);
        // The same key goes into the context passed to the manager and into the posted event,
        // which ties the event to this stored request.
        currentContext.callbackKey = QMCacheWebServiceSentEvent.makeCallbackKey(mLoadCallbackId, id);
        currentContext.cacheRequired = false;

        QPJsonRequestBody body = new QPJsonRequestBody.Builder(rpcMethod)
                .id(mId).params(convertJSONArrayParamToArrayList(params)).build();

        String result = networkManagerCachingRetrofit.callRPCMethodNameSynchronous(webservicesUrl, currentContext, body, trustedCertificates);
        // A null result is the only failure signal here. An empty or non-JSON string still counts
        // as success, and createJSONObjectFromString then gives the event an empty object.
        boolean success = result != null;
        if (success) {
            if (!getIsUnitTest()) {
                //notify when finished
                QMEventBus.getInstance().post(new QMCacheWebServiceSentEvent(currentContext.callbackKey, rpcMethod, createJSONObjectFromString(result)));
            }
        }
        return success;
    }

    @Override
    public boolean sendCachedRESTRequest(final long id, final String mLoadCallbackId, final String appId, String baseUrl,
                                         String componentUrl, NetworkManagerInterface.RESTMethod restMethod, String bodyString, Map<String, String> headerParams,
                                         Map<String, String> parameters) throws NetworkManagerException {

        final NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(appId);
        currentContext.callbackKey = QMCacheWebServiceSentEvent.makeCallbackKey(mLoadCallbackId, id);
        currentContext.cacheRequired = false;

        // Stays true whenever callRESTSynchronous returns rather than throws, even when the result
        // is null.
        Boolean resultSuccess = true;
        String result = networkManagerCachingRetrofit.callRESTSynchronous(restMethod, baseUrl, componentUrl, currentContext, bodyString, headerParams, parameters);
        // Unlike the RPC path, the event is posted even for a null result, carrying an empty
        // JSONObject. The REST method's enum name takes the place of the RPC method name.
        if (!getIsUnitTest()) {
            //notify when finished
            QMEventBus.getInstance().post(new QMCacheWebServiceSentEvent(currentContext.callbackKey, restMethod.name(), result == null ? new JSONObject() : createJSONObjectFromString(result)));
        }
        return resultSuccess;
    }

    @Override
    public void sendCache(String appId, String webservicesUrl, String rpcMethod, int mId,
                          ArrayList<Object> params, QMCallback<Boolean> qmCallback) {
        NetworkCompletionCallback networkCompletionCallback = getSendCacheJSONNetworkCallback(qmCallback);

        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(appId);
        // The key is empty because this path posts no bus event and reports through qmCallback
        // instead.
        currentContext.callbackKey = "";
        currentContext.cacheRequired = false;

        QPJsonRequestBody body = new QPJsonRequestBody.Builder(rpcMethod)
                .id(mId)
                .params(params)
                .build();

        Gson gson = new Gson();
        // The body is serialised with Gson only for this analytics entry: a start marker line, the
        // JSON body, then an end marker.
        String paramsAsJSONString = gson.toJson(body.body());
        QMAnalyticsLogger.getInstance(mContext).log("***Bulk Sent***\n" + paramsAsJSONString + "\n***End Bulk***\n");

        sendCacheRPC(webservicesUrl, currentContext, body, networkCompletionCallback);
    }

    @Override
    public void sendCacheRPC(String webservicesUrl, NetworkContext networkContext, QPJsonRequestBody body, NetworkCompletionCallback mCallback) {
        // No extra headers are sent. The fourth argument, which the locale helper fills with base
        // headers, is null here.
        networkManagerCachingRetrofit.callRPCMethodName(webservicesUrl, networkContext,
                                                        body, null, mCallback);
    }

    /**
     * Builds the asynchronous completion handler, and the base callback always runs first. On an
     * exception, the user callback gets false only when the base did not handle it. Otherwise the
     * reply counts as successful if it parses as either a JSON object or a JSON array. The handler
     * returns true only when a user callback exists and was invoked on the non-exception path, and
     * false in every other case.
     */
    protected NetworkCompletionCallback getSendCacheJSONNetworkCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback(null){

            @Override
            public boolean done(HashMap<String, String> stringStringHashMap, String resultString, NetworkManagerException exception) {
                final boolean success = true;
                final boolean error = false;

                boolean handled = super.done(stringStringHashMap, resultString, exception);
                if (exception != null) {
                    if (callback != null && !handled){
                        callback.done(false,exception);
                    }
                } else {

                    JSONObject jsonResult = null;
                    JSONArray jsonResultArray = null;
                    JSONException parseException = null;

                    try {
                        jsonResult = new JSONObject(resultString);
                    } catch (JSONException e) {
                        parseException = e;
                    }
                    // Both parses are attempted. Whichever fails leaves its exception behind, but
                    // that exception is dropped when the other parse succeeds. For example,
                    // "[1,2]" fails as an object and parses as an array, giving done(true, null).
                    // If both fail, the array parse error is the one reported.
                    try {
                        jsonResultArray = new JSONArray(resultString);
                    } catch ( JSONException e){
                        parseException = e;
                    }

                    if (callback != null) {
                        boolean isSuccessfulCallback = jsonResult != null || jsonResultArray != null;
                        callback.done(isSuccessfulCallback, isSuccessfulCallback ? null : parseException);
                        return success;
                    }
                }
                return error;
            }
        };

    }

    /**
     * Recursively turns a JSONArray into an ArrayList, replacing nested arrays with lists and
     * nested objects with maps. Other values, including JSONObject.NULL, are added unchanged. For
     * example, [1,{"a":[2]}] becomes [1, {a=[2]}], and an empty array gives an empty list.
     */
    protected ArrayList<Object> convertJSONArrayParamToArrayList(JSONArray params) throws JSONException {
        ArrayList<Object> convertedParams = new ArrayList<>();
        for (int i = 0; i < params.length(); i++) {
            Object param = params.get(i);
            if (param instanceof JSONArray) {
                param = convertJSONArrayParamToArrayList((JSONArray) param);
            } else if (param instanceof JSONObject) {
                param = convertJSONObjectParamToMap((JSONObject) param);
            }
            convertedParams.add(param);
        }
        return convertedParams;
    }

    /**
     * Like the array conversion, nested JSON values are converted recursively.
     * For example, {"a":[1]} maps "a" to a List.
     */
    protected Map<String, Object> convertJSONObjectParamToMap(JSONObject obj) throws JSONException {
        // A HashMap keeps no key order, so the source object's order is lost.
        Map<String, Object> map = new HashMap<>();
        Iterator keyiter = obj.keys();
        while (keyiter.hasNext()) {
            String key = keyiter.next().toString();
            Object value = obj.get(key);
            if (value instanceof JSONArray) {
                value = convertJSONArrayParamToArrayList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = convertJSONObjectParamToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Returns an empty JSONObject instead of throwing when the text is not a JSON object. For
     * example, the bare array "[1]" gives {}.
     */
    protected JSONObject createJSONObjectFromString(String responsee) {
        try {
            return new JSONObject(responsee);
        } catch (final JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Passing true stops both synchronous send methods from posting events on the bus.
     */
    protected void setIsUnitTest(Boolean test) {
        isUnitTest = test;
    }

    private Boolean getIsUnitTest() {
        return isUnitTest == null ? false : isUnitTest;
    }

}
