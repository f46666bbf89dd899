/*
 * Contract shared by the network managers for RPC calls, REST calls, file downloads, HEAD requests
 * and multipart uploads. Most operations come in pairs: an asynchronous version that reports
 * through a callback and a synchronous version that returns a string or throws
 * NetworkManagerException. Overloads that add a NetworkProgressCallback otherwise take the same
 * arguments.
 */
package com.dralatix.core.networking;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

public interface NetworkManagerInterface {
    /**
     * HTTP verbs accepted by callREST; the caching implementation stores a verb by its enum name
     * when it queues a request.
     */
    public static enum RESTMethod {
        GET, POST, PUT, DELETE
    }

    /**
     * The completion callback is marked NonNull because implementations report both success and
     * failure through it.
     */
    public void callRPCMethodName(String methodName, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers, @NonNull NetworkCompletionCallback callback);

    public void callRPCMethodName(String methodName, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers, @NonNull NetworkCompletionCallback callback, NetworkProgressCallback progressCallback);

    /**
     * Blocks until a response string is available; implementations report failure, including
     * having no connection, by throwing.
     */
    public String callRPCMethodNameSynchronous(String methodName, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers) throws NetworkManagerException;

    public String callRPCMethodNameSynchronous(String methodName, NetworkContext context, QPJsonRequestBody bodyObject, Map<String, String> headers, NetworkCompletionCallback callback) throws NetworkManagerException;

    /**
     * Sends postBody as a multipart form; the metadata object describes the request alongside the
     * raw bytes.
     */
    public void multipartFormRequest(String url, NetworkContext context, byte[] postBody, NetworkManagerMultipartFormMetadata postRequestMetaData, NetworkCompletionCallback callback, NetworkProgressCallback progressCallback);

    /**
     * baseComponentUrl and componentUrl are passed separately, and the caching implementation
     * stores them separately when it queues a request.
     */
    public void callREST(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkRESTCompletionCallback callback);

    public void callREST(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkRESTCompletionCallback callback, NetworkProgressCallback progressCallback);

    public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData,
                                      Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters) throws NetworkManagerException;

    public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext context, String postBodyData, Map<String, String> additionalHeaders, Map<String, String> urlEncodedParameters, NetworkProgressCallback callback) throws NetworkManagerException;


    /**
     * Writes the downloaded content to filePath and reports completion through completionCall,
     * with progress updates going to progressCallback.
     */
    public void downloadFileAtUrl(Context context, String url, String filePath, NetworkContext requestContext, NetworkCompletionCallback completionCall, NetworkProgressCallback progressCallback);

    public void downloadFileAtUrlSynchronous(Context context, String fullUrl, String filePath, NetworkContext requestContext, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * POST variant of the download; the arguments match the GET version except for the verb used.
     */
    public void downloadFileAtUrlPOST(Context context, String fullUrl, String filePath, NetworkContext requestContext, NetworkCompletionCallback completionCall, NetworkProgressCallback progressCallback);

    public void downloadFileAtUrlSynchronousPOST(Context context, String fullUrl, String filePath, NetworkContext requestContext, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * Returns the response headers as a map of names to values, and throws on failure.
     */
    public Map<String, String> getHTTPHead(String url, NetworkContext requestContext) throws NetworkManagerException;

}
