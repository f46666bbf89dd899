/*
 * Carries one cached request from the cache table to the code that sends it again. The constructor
 * takes the stored columns, which never change afterwards. The REST flag, component URL, headers
 * and parameters start false, null or empty and are filled through the setters. toBundle copies
 * only the stored columns into a Bundle for the listeners.
 */
package com.dralatix.quickstart.configuration;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * One queued web service request read back from the cache table, RPC or REST, with what is needed
 * to send it again and to tell its listeners (through toBundle) which request was sent.
 */
public class CachedRequestBundle {

    /**
     * Kind of the cached request, stored in the methodType column.
     */
    public enum TYPE {
        RPC,
        REST
    }

    /**
     * Id of the cached row this request was read from.
     */
    private final long id;
    private final String url;
    private final String method;
    /**
     * Sent by toBundle as an int under the METHOD_ID key, unlike the string fields.
     */
    private final int methodType;
    private final String cachedParams;
    private final String callbackKey;
    private final String appId;
    private final String attendeeId;
    /**
     * Starts false, so getIsREST reports an RPC request until setIsREST(true) is called.
     */
    private boolean isREST = false;
    private String componentUrl;
    /**
     * Both maps start empty and are never null; each setter adds one entry, and a repeated key
     * replaces the earlier value.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> parameters = new HashMap<String, String>();

    public CachedRequestBundle(long id, String url, String method, int methodType, String cachedParams,
                               String callbackKey, String appId, String attendeeId) {
        this.id = id;
        this.url = url;
        this.method = method;
        this.methodType = methodType;
        this.cachedParams = cachedParams;
        this.callbackKey = callbackKey;
        this.appId = appId;
        this.attendeeId = attendeeId;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return the RPC method name, or the REST method (GET, POST...) of a REST request.
     */
    public String getMethod() {
        return method;
    }

    public int getMethodType() {
        return methodType;
    }

    /**
     * @return the JSON array of RPC parameters, or the body of a REST request.
     */
    public String getCachedParams() {
        return cachedParams;
    }

    public String getCallbackKey() {
        return callbackKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public boolean getIsREST() {
        return isREST;
    }

    public void setIsREST(boolean isREST) {
        this.isREST = isREST;
    }

    public String getComponentUrl() {
        return componentUrl;
    }

    public void setComponentUrl(String componentUrl) {
        this.componentUrl = componentUrl;
    }

    /**
     * Returns the map itself, so entries added later through setHeaders show up in it too.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Despite the name, adds or replaces a single header; the rest of the map is kept.
     */
    public void setHeaders(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Adds or replaces one parameter, e.g. setParameters("page", "2") after setParameters("page",
     * "1") leaves page=2.
     */
    public void setParameters(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * The request under the QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_* keys, as broadcast to the
     * listeners of its callback key.
     */
    public Bundle toBundle() {
        // The callback key, REST flag, component URL, headers and parameters are not copied, so
        // listeners see only the stored columns of the request.
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_URL, url);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD, method);
        bundle.putInt(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD_ID, methodType);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS, cachedParams);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID, appId);
        bundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID, attendeeId);
        return bundle;
    }
}
