/*
 * Wraps NetworkManagerRetrofit in a connectivity gate: every RPC and REST call first checks
 * isOnline, and if the device is online it forwards the call unchanged to the wrapped Retrofit
 * manager. When offline, a call whose NetworkContext has cacheRequired set is written to the
 * shared web service cache for later submission, and the caller gets a NetworkManagerException
 * carrying the name of L.ALERT_MESSAGE_CACHED. If cacheRequired is not set, the exception carries
 * the name of L.ALERT_WIFI instead. Asynchronous methods pass that exception to the callback,
 * while synchronous ones throw it. Downloads skip the connectivity check entirely, and HEAD and
 * multipart requests fail offline without caching.
 */
package com.dralatix.core.networking;

import android.content.Context;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.WebServiceCacheManagerImpl;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import java.util.Map;

import javax.inject.Inject;

public class NetworkManagerCachingRetrofit implements NetworkManagerInterface {
    /**
     * Priority value passed with every request this class writes to the cache, for both RPC and
     * REST.
     */
    static final int PRIORITY = 2;
    private Context applicationContext;
    private NetworkManagerRetrofit networkManagerRetrofit;
    /**
     * One cache manager instance is used here for offline queuing, and the constructor also hands
     * it to networkManagerRetrofit.
     */
    private WebserviceCacheManagerInterface webServiceCacheManagerImpl;

    @Inject
    public NetworkManagerCachingRetrofit(Context applicationContext,
                                         NetworkManagerRetrofit networkManagerRetrofit,
                                         WebserviceCacheManagerInterface webserviceCacheManager) {
        this.applicationContext = applicationContext;
        this.networkManagerRetrofit = networkManagerRetrofit;
        this.webServiceCacheManagerImpl = webserviceCacheManager;
        // Done in the constructor so the wrapped Retrofit manager and this class hold the same
        // cache manager from the first call onward.
        this.networkManagerRetrofit.setWebServiceCacheManager(webServiceCacheManagerImpl);
    }

    @Override
    public void callRPCMethodName(String url, NetworkContext context, QPJsonRequestBody bodyObject,
                                  Map<String, String> headers, NetworkCompletionCallback callback) {
        // Connectivity is checked on every call rather than once, so each request is routed by the
        // network state at the moment it is made.
        if (isOnline(applicationContext)) {
            //make call through retrofit
            this.networkManagerRetrofit.callRPCMethodName(url, context, bodyObject, headers, callback);
        } else {
            // user is offline, handle caching for request
            NetworkManagerException exception = createRPCCallWithoutNetworkConnectionException(url, context, bodyObject, headers);
            // On the offline path the callback runs synchronously on the caller's thread, with a
            // null result and empty string before the exception.
            callback.done(null, "", exception);
        }
    }

    @Override
    public void callRPCMethodName(String url, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers, NetworkCompletionCallback callback, NetworkProgressCallback progressCallback) {
        if (isOnline(applicationContext)) {
            //make call through retrofit
            this.networkManagerRetrofit.callRPCMethodName(url, context, bodyObject, headers, callback, progressCallback);
        } else {
            // user is offline, handle caching for request
            NetworkManagerException exception = createRPCCallWithoutNetworkConnectionException(url, context, bodyObject, headers);
            // Same offline handling as the overload above; the progress callback is never invoked
            // on this path.
            callback.done(null, "", exception);
        }
    }


    /**
     * Synchronous call for RPC
     *
     * @return the raw string response if successful
     * @throws NetworkManagerException if the call is not successful or the user is not connected to the network
     */
    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext context, QPJsonRequestBody bodyObject,
                                               Map<String, String> headers) throws NetworkManagerException {
        // Offline synchronous calls may still be queued in the cache, but the caller always sees a
        // thrown exception rather than a return value.
        if (!isOnline(applicationContext)) {
            NetworkManagerException exception = createRPCCallWithoutNetworkConnectionException(url, context, bodyObject, headers);
            throw exception;
        } else {
            return networkManagerRetrofit.callRPCMethodNameSynchronous(url, context, bodyObject, headers);
        }
    }

    /**
     * Synchronous call for RPC
     *
     * @return the raw string response if successful
     * @throws NetworkManagerException if the call is not successful or the user is not connected to the network
     */
    @Override
    public String callRPCMethodNameSynchronous(String url, NetworkContext context, QPJsonRequestBody bodyObject,
                                               Map<String, String> headers, final NetworkCompletionCallback callback) throws NetworkManagerException {
        // Unlike the asynchronous methods, this overload never calls the completion callback when
        // offline; it only throws.
        if (!isOnline(applicationContext)) {
            NetworkManagerException exception = createRPCCallWithoutNetworkConnectionException(url, context, bodyObject, headers);
            throw exception;
        } else {
            return networkManagerRetrofit.callRPCMethodNameSynchronous(url, context, bodyObject, headers, callback);
        }
    }

    @Override
    public void callREST(RESTMethod method, String baseComponentUrl, String componentUrl,
                         NetworkContext context, String postBodyData, Map<String, String> additionalHeaders,
                         Map<String, String> urlEncodedParameters, NetworkRESTCompletionCallback callback) {
        // REST requests follow the same online-or-cache routing as the RPC methods.
        if (isOnline(applicationContext)) {
            //make call through retrofit
            this.networkManagerRetrofit.callREST(method, baseComponentUrl, componentUrl, context, postBodyData, additionalHeaders, urlEncodedParameters, callback);
        } else {
            // user is offline, handle caching for request
            NetworkManagerException exception = createRestRequestWithoutNetworkConnectionException(method, baseComponentUrl, componentUrl, postBodyData, additionalHeaders, urlEncodedParameters, context);
            // The argument order differs from the RPC callbacks: here the empty string comes first
            // and null second, matching NetworkRESTCompletionCallback.
            callback.done("", null, exception);
        }
    }

    @Override
    public void callREST(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkRESTCompletionCallback callback, NetworkProgressCallback progressCallback) {
        if (isOnline(applicationContext)) {
            //make call through retrofit
            this.networkManagerRetrofit.callREST(method, baseComponentUrl, componentUrl, context, postBodyData, additionalHeaders, urlEncodedParameters, callback, progressCallback);
        } else {
            // user is offline, handle caching for request
            NetworkManagerException exception = createRestRequestWithoutNetworkConnectionException(method, baseComponentUrl, componentUrl, postBodyData, additionalHeaders, urlEncodedParameters, context);
            callback.done("", null, exception);
        }
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl,
                                      NetworkContext context, String postBodyData, Map<String, String> additionalHeaders,
                                      Map<String, String> urlEncodedParameters) throws NetworkManagerException {
        // Any cache entry is written before the throw, so a cached request is still queued even
        // though the caller sees an exception.
        if (!isOnline(applicationContext)) {
            NetworkManagerException exception = createRestRequestWithoutNetworkConnectionException(method, baseComponentUrl, componentUrl, postBodyData, additionalHeaders, urlEncodedParameters, context);
            throw exception;
        }
        return this.networkManagerRetrofit.callRESTSynchronous(method, baseComponentUrl, componentUrl, context, postBodyData, additionalHeaders, urlEncodedParameters);
    }


    @Override
    public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkProgressCallback callback) throws NetworkManagerException {
        if (!isOnline(applicationContext)) {
            NetworkManagerException exception = createRestRequestWithoutNetworkConnectionException(method, baseComponentUrl, componentUrl, postBodyData, additionalHeaders, urlEncodedParameters, context);
            throw exception;
        }
        // The progress callback is only forwarded on the online path.
        return this.networkManagerRetrofit.callRESTSynchronous(method, baseComponentUrl, componentUrl, context, postBodyData, additionalHeaders, urlEncodedParameters, callback);
    }

    /**
     * Since our client is not connected to the network we should try and cache their request for submission later
     * when the client is back online (if caching is turned on)
     */
    protected NetworkManagerException createRPCCallWithoutNetworkConnectionException(String url, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers) {
        // Returns the exception instead of throwing it, so asynchronous callers can hand it to a
        // callback and synchronous callers can throw it.
        NetworkManagerException exception;
        // Caching happens only when the NetworkContext asks for it; a null context would throw
        // here before anything is cached.
        if (context.cacheRequired) {

            // The body's id is parsed with Integer.parseInt, so a non-numeric id throws
            // NumberFormatException from inside this method and nothing is cached.
            Object[] params = bodyObject.toArray();
            // use cache manager impl to cache call for later
            webServiceCacheManagerImpl.cacheJSON(url,
                    bodyObject.getMethod(),
                    Integer.parseInt(bodyObject.getId()),
                    params,
                    headers,
                    context.callbackKey,
                    PRIORITY,
                    context.getAppId(),
                    context.attendeeId);
            // The body's parameter array is attached to the exception so the caller can read back,
            // through getParams, exactly what was queued.
            exception = new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name(), "", params);
        } else {
            // No request is stored on this path; the message only tells the caller that there is
            // no connection.
            exception = new NetworkManagerException(L.ALERT_WIFI.name(), "");
        }
        return exception;
    }

    /**
     * REST counterpart of the RPC method above; the cache stores the method as its enum name, for
     * example "PUT", alongside the URL parts.
     */
    protected NetworkManagerException createRestRequestWithoutNetworkConnectionException(RESTMethod method, String baseComponentUrl, String componentUrl, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkContext context) {
        NetworkManagerException exception;
        if (context.cacheRequired) {

            // The cache manager returns an id for the stored request, which is handed back to the
            // caller as a string.
            long cacheId = webServiceCacheManagerImpl.cacheRESTRequest(method.name(),
                    baseComponentUrl,
                    componentUrl,
                    postBodyData,
                    additionalHeaders,
                    urlEncodedParameters,
                    context.callbackKey,
                    PRIORITY,
                    context.getAppId(),
                    context.attendeeId);
            // For example, if the cache returns 42, getErrorMessage() yields the name of
            // L.ALERT_MESSAGE_CACHED and getResponseData() yields "42".
            exception = new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name(),
                    String.valueOf(cacheId));
        } else {
            exception = new NetworkManagerException(L.ALERT_WIFI.name(), "");
        }
        return exception;
    }

    /**
     * The four download methods forward straight to the Retrofit manager with no connectivity
     * check and no caching.
     */
    @Override
    public void downloadFileAtUrl(Context context, String url, String outPath, NetworkContext networkContext, NetworkCompletionCallback completionCall, NetworkProgressCallback progressCallback) {
        networkManagerRetrofit.downloadFileAtUrl(context, url, outPath, networkContext, completionCall, progressCallback);
    }

    @Override
    public void downloadFileAtUrlSynchronous(Context context, String url, String outPath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        networkManagerRetrofit.downloadFileAtUrlSynchronous(context, url, outPath, networkContext, progressCallback);
    }

    @Override
    public void downloadFileAtUrlPOST(Context context, String url, String filePath, NetworkContext networkContext, NetworkCompletionCallback completionCall, NetworkProgressCallback progressCallback) {
        networkManagerRetrofit.downloadFileAtUrlPOST(context, url, filePath, networkContext, completionCall, progressCallback);
    }

    @Override
    public void downloadFileAtUrlSynchronousPOST(Context context, String url, String filePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException {
        networkManagerRetrofit.downloadFileAtUrlSynchronousPOST(context, url, filePath, networkContext, progressCallback);
    }

    @Override
    public Map<String, String> getHTTPHead(String url, NetworkContext networkContext) throws NetworkManagerException {
        // A HEAD request is never cached; when offline it always fails with the no-connection
        // message.
        if (!isOnline(applicationContext)) {
            NetworkManagerException networkManagerException = new NetworkManagerException(L.ALERT_WIFI.name(), "");
            throw networkManagerException;
        }

        return networkManagerRetrofit.getHTTPHead(url, networkContext);
    }

    @Override
    public void multipartFormRequest(String url, NetworkContext context, byte[] postBody, NetworkManagerMultipartFormMetadata postRequestMetaData, NetworkCompletionCallback callback, NetworkProgressCallback progressCallback) {
        if (isOnline(applicationContext)) {
            this.networkManagerRetrofit.multipartFormRequest(url, context, postBody, postRequestMetaData, callback, progressCallback);
        } else {
            // Uses the single-argument exception, so getResponseData() is null here, unlike the
            // empty string set on the other offline paths.
            callback.done(null, "", new NetworkManagerException(L.ALERT_WIFI.name()));
        }
    }

    /**
     * Kept as an instance method, which lets a subclass in this package override the connectivity
     * check.
     */
    boolean isOnline(Context context) {
        return ActivityUtility.isOnline(context);
    }

    /**
     * Replaces only this object's reference; the manager passed to networkManagerRetrofit in the
     * constructor is left as it was.
     */
    void setWebServiceCacheManager(WebServiceCacheManagerImpl webServiceCacheManager) {
        this.webServiceCacheManagerImpl = webServiceCacheManager;
    }

}
