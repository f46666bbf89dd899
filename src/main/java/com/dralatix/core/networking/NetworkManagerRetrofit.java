/*
 * Sends JSON-RPC, REST, header, file-download and multipart-upload requests through Retrofit, in
 * callback-based and blocking forms, and turns each outcome into the application's completion
 * callbacks or a NetworkManagerException. The RPC, header, download and upload paths first
 * validate their arguments: the URL must be non-empty and parseable, the app id non-empty, and
 * each kind adds its own fields. Each path then gets a RestAdapter and service for the base URL
 * from the shared call creator, logs the request through networkLogger and issues the call. An
 * asynchronous JSON-RPC or REST call that fails can be handed to the web service cache manager
 * when the NetworkContext requires caching and the server replied with a status outside
 * noCacheErrors, so setWebServiceCacheManager must be called before such a failure can occur. File
 * transfers are delegated to a FileDownloader from a replaceable factory, using the OkHttp client
 * built in the constructor.
 */
package com.dralatix.core.networking;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dralatix.application.QMApplication;
import com.dralatix.core.networking.retrofit.QPByteArrayTypedOutput;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPJsonRequestResponse;
import com.dralatix.core.networking.retrofit.QPJsonRequestResponseDeserializer;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.IOUtility;
import com.dralatix.webservice.WebserviceCacheManagerInterface;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.net.ssl.SSLHandshakeException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

public class NetworkManagerRetrofit implements NetworkManagerInterface {

    /**
     * MIME type given to every REST request body built by callREST and callRESTSynchronous.
     */
    static final String TYPE_INPUT = "application/json";

    // error messages
    static final String ERROR_ARGUMENT_EMPTY_URL = "Url must not be empty";
    /**
     * The ERROR_ARGUMENT constants are the messages of the NetworkManagerException instances
     * returned by the check methods, which callers receive through a callback or as a thrown
     * exception.
     */
    static final String ERROR_ARGUMENT_EMPTY_APP_ID = "NetworkContext.appKey must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE = "Metadata file field must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE_NAME = "Metadata file name must not be empty";
    static final String ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_MIME_TYPE = "Metadata file mimetype must not be empty";

    // log constants
    static final String LOG_METHOD_MUILTIPART_UPLOAD = "multipart upload";

    /**
     * Charset used to encode REST request bodies into bytes before they are wrapped in a
     * TypedByteArray.
     */
    static final String ENCODING_TYPE = "UTF-8";

    /**
     * Writes request and response entries for every call kind; it is built with the same trusted
     * domain manager as the call creator.
     */
    protected NetworkRequestResponseLogger networkLogger;

    /**
     * Supplies the RestAdapter and QPService for a base URL and is also passed to the file request
     * factory, so all call kinds share its adapter setup.
     */
    NetworkManagerRetrofitCallCreator mNetworkCallCreator;
    /**
     * Stays null until setWebServiceCacheManager is called; the failure callbacks dereference it
     * only when the context requires caching and the status allows it.
     */
    private WebserviceCacheManagerInterface mWebServiceCacheManager;
    /**
     * Built once from the quick event in the constructor and used only when building file download
     * requests.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Can be replaced through setFileDownloaderFactory; each download asks it for a FileDownloader
     * instance.
     */
    private FileDownloaderFactory mFileDownloaderFactory;
    /**
     * Can be replaced through setFileRequestFactory; builds the GET or POST request used by the
     * file downloads.
     */
    private FileRequestFactory mFileRequestFactory;

    /**
     * HTTP statuses for which a failed call is never cached: a 500 reply with caching required is
     * cached, while 400, 403 or 404 is reported as a plain error. A failure with no response at
     * all, such as a lost connection, is also not cached because the status check needs a
     * response.
     */
    private final ArrayList<Integer> noCacheErrors = new ArrayList<Integer>() {
        {
            add(400);
            add(403);
            add(404);
        }
    };

    @Inject
    public NetworkManagerRetrofit(Client restAdapterClient,
                                  NetworkTrustedDomainManager trustedDomainManager,
                                  NetworkManagerLogLevel networkManagerLogLevel, QMQuickEvent quickEvent) {
        // The call creator gets the REST client, trusted domains and log level, and all Retrofit
        // adapters in this class come from it.
        this.mNetworkCallCreator = new NetworkManagerRetrofitCallCreator(restAdapterClient, trustedDomainManager, networkManagerLogLevel);
        this.networkLogger = new NetworkRequestResponseLogger(trustedDomainManager);
        mOkHttpClient = QMNetworkHelper.createClient(quickEvent);
        mFileDownloaderFactory = new FileDownloaderFactory();
        mFileRequestFactory = new FileRequestFactory();
    }

    /**
     * Must be set before a cached failure can happen, because buildQPRequestCallback and
     * buildQPRESTRequestCallback call the cache manager without a null check.
     */
    public void setWebServiceCacheManager(final WebserviceCacheManagerInterface mWebServiceCacheManager) {
        this.mWebServiceCacheManager = mWebServiceCacheManager;
    }

    @Override
    public void callRPCMethodName(final String endpointUrl, final NetworkContext networkContext, QPJsonRequestBody params, final Map<String, String> headerParams, final NetworkCompletionCallback callback) {
        // Same call with no progress callback.
        callRPCMethodName(endpointUrl, networkContext, params, headerParams, callback, null);
    }

    @Override
    public void callRPCMethodName(final String endpointUrl, final NetworkContext networkContext, QPJsonRequestBody params, final Map<String, String> headerParams, final NetworkCompletionCallback callback, final NetworkProgressCallback progressCallback) {
        // params must not be null, because checking its method name dereferences it.
        final NetworkManagerException e = checkJsonRequestParameters(endpointUrl, networkContext, params);
        if (e != null) {
            // A validation failure is reported through the callback with "10" as the data and no
            // network call is made; without a callback the failure is silent and nothing is
            // thrown.
            if (callback != null) {
                callback.done(null, "10", e);
            }
            return;
        }

        // Request header parameters are applied when the adapter for this endpoint is built, not
        // on each call.
        RestAdapter restAdapter = mNetworkCallCreator.getRestAdapter(endpointUrl, networkContext, headerParams);
        QPService qpService = mNetworkCallCreator.getQPService(endpointUrl, networkContext, restAdapter);
        networkLogger.logNetworkRequest(networkContext, endpointUrl, params);
        // Only the serialized body of params goes on the wire; the full params object is kept by
        // the callback so a failure can cache it with its method and id.
        qpService.qpJsonRequest(params.body(), buildQPRequestCallback(networkContext, endpointUrl, headerParams, params, callback));
    }

    @Override
    public String callRPCMethodNameSynchronous(final String endpointUrl, final NetworkContext networkContext, QPJsonRequestBody params, final Map<String, String> headerParams) throws NetworkManagerException {
        // Same blocking call with no completion callback.
        return callRPCMethodNameSynchronous(endpointUrl, networkContext, params, headerParams, null);
    }

    @Override
    public String callRPCMethodNameSynchronous(final String endpointUrl, final NetworkContext networkContext, QPJsonRequestBody params, final Map<String, String> headerParams, final NetworkCompletionCallback callback) throws NetworkManagerException {
        // Unlike the asynchronous form, an invalid argument is thrown, and any callback is not
        // told.
        final NetworkManagerException e = checkJsonRequestParameters(endpointUrl, networkContext, params);
        if (e != null) {
            throw e;
        }

        RestAdapter restAdapter = mNetworkCallCreator.getRestAdapter(endpointUrl, networkContext, headerParams);
        QPService qpService = mNetworkCallCreator.getQPService(endpointUrl, networkContext, restAdapter);
        networkLogger.logNetworkRequest(networkContext, endpointUrl, params);

        try {
            // The body is cast to TypedByteArray, so a client returning another body type fails
            // here with a ClassCastException, which the last catch turns into the generic RPC
            // exception.
            Response response = qpService.qpJsonRequestSynchronous(params.body());
            HashMap<String, String> headers = getHeadersFromResponse(response);
            // The bytes are decoded with the platform default charset.
            String bodyData = new String(((TypedByteArray) response.getBody()).getBytes());
            networkLogger.logResponseOfRequest(networkContext, endpointUrl, params, null, bodyData);
            // The callback receives the raw response text and the filtered headers before the body
            // is parsed, so it is told of success even when parsing then throws.
            if (callback != null) {
                callback.done(headers, bodyData, null);
            }
            // Parsing returns the result field or throws a NetworkManagerException, which the
            // second catch logs and rethrows unchanged.
            return onJSONRequestSuccess(networkContext, bodyData, response);
        } catch (RetrofitError re) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkRequest).w("An error was encountered when performing an RPC call.", re);
            // The exception text includes the error body if Retrofit captured one.
            NetworkManagerException nme = getRPCSynchronousCallNetworkException(endpointUrl, re);
            if (callback != null) {
                // On a Retrofit failure the callback gets the request header map and empty data
                // together with the same exception that is then thrown.
                callback.done((HashMap<String, String>) headerParams, "", nme);
            }
            throw nme;
        } catch (NetworkManagerException nme) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkRequest).w("An error was encountered when performing an RPC call.", nme);
            throw nme;
        } catch (Exception re) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkRequest).w("An error was encountered when performing an RPC call.", re);
            // Any other failure loses its detail: the thrown exception names only the endpoint,
            // with an empty error part.
            throw getRPCSynchronousCallNetworkException(endpointUrl);
        }
    }

    @Override
    public void callREST(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext networkContext,
                         String requestBody, Map<String, String> headerParams, Map<String, String> params,
                         NetworkRESTCompletionCallback callback) {
        // Same REST call with no progress callback.
        callREST(method, baseComponentUrl, componentUrl, networkContext,
                requestBody, headerParams, params,
                callback, null);
    }

    @Override
    public void callREST(RESTMethod method, String baseComponentUrl, String componentUrl, NetworkContext networkContext,
                         String requestBody, Map<String, String> headerParams, Map<String, String> params,
                         NetworkRESTCompletionCallback callback, NetworkProgressCallback progressCallback) {

        // No argument validation is done on the REST path; the adapter is keyed by the base URL
        // while componentUrl is passed to each service method.
        RestAdapter restAdapter = mNetworkCallCreator.getRestAdapter(baseComponentUrl, networkContext, headerParams);
        QPService qpService = mNetworkCallCreator.getQPService(baseComponentUrl, networkContext, restAdapter);

        // A null body is sent as an empty string, so POST and PUT always carry a body of zero or
        // more bytes.
        final String finalRequestBody = (requestBody == null) ? "" : requestBody;

        TypedInput body = new TypedByteArray(TYPE_INPUT, finalRequestBody.getBytes());
        try {
            // Replaces the default-charset body built just above with a UTF-8 encoded one.
            body = new TypedByteArray(TYPE_INPUT, finalRequestBody.getBytes(ENCODING_TYPE));
        } catch (UnsupportedEncodingException e) {
            callback.done("", null, new NetworkManagerException(e.getMessage()));
        }
        networkLogger.logNetworkRESTRequest(networkContext, baseComponentUrl+"/"+componentUrl, headerParams, body);
        // POST and PUT send the body, DELETE sends only the component URL, and any other method,
        // including GET, sends the params map with no body.
        switch(method) {
            case POST:
                qpService.qpRESTRequestPOST(componentUrl, body, buildQPRESTRequestCallback(networkContext, method, baseComponentUrl, componentUrl, headerParams, finalRequestBody, params, callback));
                break;
            case PUT:
                qpService.qpRESTRequestPUT(componentUrl, body, buildQPRESTRequestCallback(networkContext, method, baseComponentUrl, componentUrl, headerParams, finalRequestBody, params, callback));
                break;
            case DELETE:
                qpService.qpRESTRequestDELETE(componentUrl, buildQPRESTRequestCallback(networkContext, method, baseComponentUrl, componentUrl, headerParams, finalRequestBody, params, callback));
                break;
            default:
                qpService.qpRESTRequestGET(componentUrl, params, buildQPRESTRequestCallback(networkContext, method, baseComponentUrl, componentUrl, headerParams, finalRequestBody, params, callback));
                break;
        }
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl,
                                      NetworkContext networkContext, String requestBody, Map<String, String> headerParams,
                                      Map<String, String> params) throws NetworkManagerException {
        // Same blocking REST call with no progress callback.
        return callRESTSynchronous(method, baseComponentUrl, componentUrl,
                networkContext, requestBody, headerParams, params, null);
    }

    @Override
    public String callRESTSynchronous(RESTMethod method, String baseComponentUrl, String componentUrl,
                                      NetworkContext networkContext, String requestBody, Map<String, String> headerParams,
                                      Map<String, String> params,
                                      final NetworkProgressCallback progressCallback) throws NetworkManagerException {

        // Retrofit errors from the service calls below are not caught here and reach the caller as
        // unchecked RetrofitError, not NetworkManagerException.
        RestAdapter restAdapter = mNetworkCallCreator.getRestAdapter(baseComponentUrl, networkContext, headerParams);
        QPService qpService = mNetworkCallCreator.getQPService(baseComponentUrl, networkContext, restAdapter);

        final String finalRequestBody = (requestBody == null) ? "" : requestBody;
        TypedInput body;
        try {
            // Unlike the asynchronous form, an encoding failure stops the call by throwing.
            body = new TypedByteArray(TYPE_INPUT, finalRequestBody.getBytes(ENCODING_TYPE));
        } catch (UnsupportedEncodingException e) {
            throw new NetworkManagerException(e.getMessage());
        }

        networkLogger.logNetworkRESTRequest(networkContext, baseComponentUrl+"/"+componentUrl, headerParams, body);
        // Every switch branch overwrites this, so the empty default is never returned.
        String response ="";
        switch(method) {
            case POST:
                response = qpService.qpRESTRequestPOST(componentUrl, body);
                break;
            case PUT:
                response = qpService.qpRESTRequestPUT(componentUrl, body);
                break;
            case DELETE:
                response = qpService.qpRESTRequestDELETE(componentUrl);
                break;
            default:
                response = qpService.qpRESTRequestGET(componentUrl, params);
                break;
        }
        // The response text is logged against the joined URL with no request or response object.
        networkLogger.logResponseOfRequest(networkContext, baseComponentUrl+"/"+componentUrl, null, null, response);
        return response;
    }

    /**
     * The callback keeps every request part so that a failure can hand the whole request to the
     * cache manager.
     */
    private Callback<String> buildQPRESTRequestCallback(final NetworkContext networkContext, final RESTMethod method, final String baseUrl, final String componentUrl, final Map<String, String> headerParams, final String body, final Map<String, String> params, final NetworkRESTCompletionCallback callback) {
        return new Callback<String>() {
            @Override
            public void success(String body, Response response) {
                onRESTRequestSuccess(networkContext, callback, body, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // -1 means "not cached"; onRESTRequestFailed only reports a cached result when it
                // gets another id.
                long cacheResponseWithId = -1;

                if (networkContext.cacheRequired) {
                    // A failure is cached only when it has a response whose status is not 400, 403
                    // or 404, for example a 503 with caching required yields the id returned by
                    // the cache manager.
                    if (error != null && error.getResponse() != null && !noCacheErrors.contains(error.getResponse().getStatus())) {
                        cacheResponseWithId = mWebServiceCacheManager.cacheRESTRequest(
                                method.name(), baseUrl, componentUrl, body, headerParams, params, networkContext.callbackKey,
                                2,
                                networkContext.getAppId(), networkContext.attendeeId
                        );
                    }
                } else {
                    cacheResponseWithId = -1;
                }
                // Every failure reaches onRESTRequestFailed, cached or not, and the id decides
                // which message the caller sees.
                onRESTRequestFailed(networkContext, error, cacheResponseWithId, callback);
            }
        };
    }

    private void onRESTRequestSuccess(final NetworkContext networkContext, final NetworkRESTCompletionCallback callback, final String body, final Response response) {
        // Nothing is logged when there is no callback.
        if (callback != null) {
            networkLogger.logResponseOfRequest(networkContext, response.getUrl(), null, response, body);
            // The Retrofit response is wrapped so the caller gets status and headers beside the
            // body text.
            QPRESTRequestResponse restResponse = new QPRESTRequestResponse(response);
            callback.done(body, restResponse, null);
        }
    }

    private void onRESTRequestFailed(final NetworkContext networkContext, final RetrofitError error, long cacheResponseWithId, final NetworkRESTCompletionCallback callback) {
        String errorCode = "";
        String errorMessage ="";
        // Adds a short suffix to the log entry only for SSL handshake and unknown-host causes.
        errorCode = logWeirdError(error);
        // Logging happens before the callback check, so a failure is logged even without a
        // callback.
        networkLogger.logResponseOfRequest(networkContext, error.getUrl(), "REST", error.getMessage() + " "+errorCode);
        if (callback != null) {
            QPRESTRequestResponse restResponse =null;
            Response resp = error.getResponse();

            // A network failure with no HTTP response gives the callback a null response wrapper.
            if(resp != null){
                restResponse = new QPRESTRequestResponse(resp);
            }

            // The cached case sends the ALERT_MESSAGE_CACHED name as the message and the cache id
            // as text, so the caller can refer to the stored request.
            if (networkContext.cacheRequired && cacheResponseWithId != -1) {
                callback.done("", restResponse,
                        new NetworkManagerException(L.ALERT_MESSAGE_CACHED.name(), String.valueOf(cacheResponseWithId)));
            } else {
                errorMessage = error.getMessage();
                // When Retrofit has no message, or the literal text "null", status and reason are
                // used instead, for example 500 and "Internal Server Error" give "500: Internal
                // Server Error".
                if (errorMessage == null || errorMessage.equalsIgnoreCase("null")) {
                    Response response = error.getResponse();
                    if (response != null) {
                        errorMessage = response.getStatus() + ": " + response.getReason();
                    }
                }
                // The error body text, if any, is appended directly after the message with no
                // separator.
                String body = (error.getBody() == null) ? "": error.getBody().toString();
                callback.done("",  restResponse,
                                new NetworkManagerException(
                                        errorMessage + body));
            }
        }
    }

    @Override
    public Map<String, String> getHTTPHead(String urlString, NetworkContext networkContext) throws NetworkManagerException {
        // Invalid arguments are thrown rather than reported, as in the other blocking methods.
        final NetworkManagerException e = checkBasicRequestParameters(urlString, networkContext);
        if (e != null) {
            throw e;
        }
        RestAdapter restAdapter = mNetworkCallCreator.getRestAdapter(urlString, networkContext, null);
        // This path uses buildAndInsertQPService rather than getQPService.
        QPService qpService = mNetworkCallCreator.buildAndInsertQPService(urlString, networkContext, restAdapter);

        // Blocking call; a RetrofitError is not caught and reaches the caller unchanged.
        Response response = qpService.getResponseHeader();

        Map<String, String> responseHeadMap = new HashMap<>();
        List<Header> responseHead = response.getHeaders();
        // Headers with an empty name or value are dropped, and a repeated header name keeps only
        // its last value.
        for (Header header : responseHead) {
            String headerName = header.getName();
            String headerValue = header.getValue();
            if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                responseHeadMap.put(headerName, headerValue);
            }
        }

        return responseHeadMap;
    }

    @Override
    public void downloadFileAtUrl(final Context context, final String urlString, final String filePath, final NetworkContext networkContext, final NetworkCompletionCallback callback, final NetworkProgressCallback progressCallback) {

        // Validation needs a non-empty URL, a parseable URL, an app id and a non-empty target file
        // path.
        final NetworkManagerException exception = checkDownloadFileRequestParameters(urlString, networkContext, filePath);
        if (exception != null) {
            if (callback != null) {
                // As with RPC calls, an invalid request is reported through the callback with "10"
                // as the data and no download starts.
                callback.done(null, "10", exception);
            }
            return;
        }
        // The file callback deletes the target file on failure and reports the absolute path on
        // success.
        final Callback<File> fileCallback = buildQPFileRequestCallback(networkContext, urlString, filePath, callback);
        FileDownloader fileDownloader = mFileDownloaderFactory.getInstance();
        // A fresh GET request is built for every download from the context, call creator and
        // OkHttp client.
        fileDownloader.async(context, networkContext, urlString, filePath, fileCallback, progressCallback, mFileRequestFactory.createGetRequest(networkContext, mNetworkCallCreator, mOkHttpClient));
    }

    @Override
    public void downloadFileAtUrlPOST(final Context context, final String urlString, final String filePath, final NetworkContext networkContext, final NetworkCompletionCallback callback, final NetworkProgressCallback progressCallback) {

        final NetworkManagerException exception = checkDownloadFileRequestParameters(urlString, networkContext, filePath);
        if (exception != null) {
            if (callback != null) {
                callback.done(null, "10", exception);
            }
            return;
        }
        // Identical to downloadFileAtUrl except that the request is built as a POST.
        final Callback<File> fileCallback = buildQPFileRequestCallback(networkContext, urlString, filePath, callback);
        FileDownloader fileDownloader = mFileDownloaderFactory.getInstance();
        // The request object is the only thing that differs from the GET download.
        fileDownloader.async(context, networkContext, urlString, filePath, fileCallback, progressCallback, mFileRequestFactory.createPostRequest(networkContext, mNetworkCallCreator, mOkHttpClient));
    }

    @Override
    public void downloadFileAtUrlSynchronous(final Context context, final String urlString, final String filePath, final NetworkContext networkContext, final NetworkProgressCallback progressCallback) throws NetworkManagerException {
        final NetworkManagerException exception = checkDownloadFileRequestParameters(urlString, networkContext, filePath);
        if (exception != null) {
            throw exception;
        }

        // Built with no completion callback, so its failure branch only deletes the target file
        // and logs, and its success branch only logs.
        final Callback<File> fileCallback = buildQPFileRequestCallback(networkContext, urlString, filePath, null);

        try {
            FileDownloader fileDownloader = mFileDownloaderFactory.getInstance();
            // Blocks until the response arrives, writing to filePath and reporting progress on the
            // way.
            Response response = fileDownloader.sync(context, networkContext, urlString, filePath, progressCallback, mFileRequestFactory.createGetRequest(networkContext, mNetworkCallCreator, mOkHttpClient));
            // handleResponse runs before the success step; a RetrofitError it throws goes to the
            // catch below.
            fileDownloader.handleResponse(urlString, response);
            fileCallback.success(fileDownloader.getDownloadedFile(), response);
        } catch (RetrofitError re) {
            // Deletes the partial file and logs the failure before the generic exception naming
            // the URL is thrown.
            fileCallback.failure(re);
            networkLogger.logResponseOfRequest(networkContext, urlString, "download", re.getMessage());
            throw getDownloadFileSynchronousNetworkException(urlString);
        }
    }

    @Override
    public void downloadFileAtUrlSynchronousPOST(final Context context, final String urlString, final String filePath, final NetworkContext networkContext, final NetworkProgressCallback progressCallback) throws NetworkManagerException {

        final NetworkManagerException exception = checkDownloadFileRequestParameters(urlString, networkContext, filePath);
        if (exception != null) {
            throw exception;
        }

        // Same null completion callback as the GET form, for the same logging and cleanup.
        final Callback<File> fileCallback = buildQPFileRequestCallback(networkContext, urlString, filePath, null);

        try {
            FileDownloader fileDownloader = mFileDownloaderFactory.getInstance();
            // Only the request kind differs from downloadFileAtUrlSynchronous.
            Response response = fileDownloader.sync(context, networkContext, urlString, filePath, progressCallback, mFileRequestFactory.createPostRequest(networkContext, mNetworkCallCreator, mOkHttpClient));
            fileDownloader.handleResponse(urlString, response);
            fileCallback.success(fileDownloader.getDownloadedFile(), response);
        } catch (RetrofitError re) {
            // Cleanup and logging happen before the exception is thrown, as in the GET form.
            fileCallback.failure(re);
            networkLogger.logResponseOfRequest(networkContext, urlString, "download", re.getMessage());
            throw getDownloadFileSynchronousNetworkException(urlString);
        }
    }

    public void setFileDownloaderFactory(FileDownloaderFactory factory) {
        this.mFileDownloaderFactory = factory;
    }

    public void setFileRequestFactory(FileRequestFactory factory) {
        this.mFileRequestFactory = factory;
    }

    protected NetworkManagerException getDownloadFileSynchronousNetworkException(String url) {
        // The message names only the URL; the underlying Retrofit error is not carried over.
        return new NetworkManagerException(String.format("Encountered an error trying to download at %s", url));
    }

    private NetworkManagerException getRPCSynchronousCallNetworkException(String endpoint) {
        return getRPCSynchronousCallNetworkException(endpoint, null);
    }

    private NetworkManagerException getRPCSynchronousCallNetworkException(String endpoint, RetrofitError error) {
        // With no error, or an error with no body, the message ends with an empty error part.
        Object body = error != null ? error.getBody() : null;

        return new NetworkManagerException(String.format("Encountered an error trying to make an RPC call to %s with the following error: %s", endpoint, (body!=null ? body : "")));
    }

    private NetworkManagerException checkDownloadFileRequestParameters(String url, NetworkContext networkContext, String filePath) {
        NetworkManagerException e = checkBasicRequestParameters(url, networkContext);
        // The file path is checked only when the URL and app id passed, so at most one message is
        // returned.
        if (e == null) {
            if (TextUtils.isEmpty(filePath)) {
                e = new NetworkManagerException("FilePath must not be empty");
            }
        }

        return e;
    }

    private NetworkManagerException checkMultipartFormUploadParameters(String url, NetworkContext networkContext, NetworkManagerMultipartFormMetadata metadata){
        // metadata must not be null; its fields are checked in the order field name, file name,
        // MIME type, and the first empty one decides the message.
        NetworkManagerException e = checkBasicRequestParameters(url, networkContext);
        if(e == null){
            if (TextUtils.isEmpty(metadata.fileFieldName)){
                e = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE);
            }else if (TextUtils.isEmpty(metadata.fileName)){
                e = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_FILE_NAME);
            }else if (TextUtils.isEmpty(metadata.fileMimeType)){
                e = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_MULTI_PART_METADATA_MIME_TYPE);
            }
        }
        return e;
    }

    private NetworkManagerException checkJsonRequestParameters(final String url, final NetworkContext networkContext, final QPJsonRequestBody requestBody) {
        // The method name of the JSON body is checked only after the basic URL and app id checks
        // pass.
        NetworkManagerException e = checkBasicRequestParameters(url, networkContext);
        if (e == null) {
            if (TextUtils.isEmpty(requestBody.getMethod())) {
                e = new NetworkManagerException("QPJsonRequestBody.method must not be empty");
            }
        }

        return e;
    }

    private NetworkManagerException checkBasicRequestParameters(String url, NetworkContext networkContext) {
        // networkContext must not be null whenever url is non-empty, because its app id is read.
        NetworkManagerException e = null;
        if (TextUtils.isEmpty(url)) {
            e = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_URL);
        }else if (TextUtils.isEmpty(networkContext.getAppId())) {
            e = new NetworkManagerException(ERROR_ARGUMENT_EMPTY_APP_ID);
        }

        if (e == null) {
            try {
                // The URL is parsed only to reject malformed input; for example "host/path"
                // without a scheme fails here.
                URL urlObj = new URL(url);
            } catch (MalformedURLException ex) {
                e = new NetworkManagerException("Url to download is malformed. " + url);
            }
        }

        return e;
    }

    private Callback<String> buildQPRequestCallback(final NetworkContext networkContext, final String url, final Map<String, String> headerParams, final QPJsonRequestBody requestData, final NetworkCompletionCallback callback) {
        return new Callback<String>() {
            // On success the JSON body is parsed and the callback gets either the result or the
            // error.
            @Override
            public void success(String jsonResponse, Response response) {
                onJSONRequestSuccess(networkContext, callback, requestData, jsonResponse, response);
            }

            // Caches the JSON-RPC call for replay when caching is required and the server replied
            // with a status outside noCacheErrors, the same rule onRequestFailure uses to tell the
            // caller "cached".
            @Override
            public void failure(RetrofitError error) {
                // The request is turned into an array once, and the same array goes to the cache
                // and into the failure exception.
                Object[] params = requestData.toArray();
                if (networkContext.cacheRequired && error.getResponse() != null && !noCacheErrors.contains(error.getResponse().getStatus())) {
                    // The request id is parsed as an int here, so it must be numeric text when a
                    // failure is cached.
                    mWebServiceCacheManager.cacheJSON(
                            url, requestData.getMethod(), Integer.parseInt(requestData.getId()),
                            params, headerParams, networkContext.callbackKey,
                            2,
                            networkContext.getAppId(), networkContext.attendeeId);
                }
                String errorCode ="";
                errorCode = logWeirdError(error);
                // The JSON-RPC failure is logged with an empty URL, and the error body is included
                // in the entry.
                networkLogger.logResponseOfRequest(networkContext, "", "jsonRPC", error.getMessage() + " "+errorCode+" with body: " + error.getBody());
                // onRequestFailure repeats the caching rule, so the caller is told "cached"
                // exactly when the request was just stored.
                onRequestFailure(networkContext, params, error, callback);

            }
        };
    }

    /**
     * Returns an empty string unless the cause is an SSL handshake failure or an unknown host; for
     * an unknown host the suffix reports whether QMApplication says the device is online.
     */
    protected String logWeirdError(RetrofitError error){
        String errorCode = "";
        if (error != null) {
            Throwable cause = error.getCause();
            if (cause != null) {
                if (cause instanceof SSLHandshakeException) {
                    errorCode = "- SSLHandShakeException";
                } else if (cause instanceof UnknownHostException) {
                    if (QMApplication.isOnline()) {
                        errorCode = "- Device is online. ";
                    } else {
                        errorCode = "- Device is offline.";
                    }
                }
            }
        }
        return errorCode;
    }

    /**
     * callback is used without a null check, so multipartFormRequest must be given a completion
     * callback whenever the request is valid.
     */
    private Callback<String> buildQPMultipartRequestCallback(final NetworkContext networkContext, final String url, final NetworkCompletionCallback callback){
        return new Callback<String>() {
            @Override
            public void success(final String data, final Response response) {
                QL.with(networkContext,this).key(QL.LOG_KEY.NetworkResponse).i("Data upload via Multipart success and complete. " + response.toString());
                networkLogger.logResponseOfRequest(networkContext, url, LOG_METHOD_MUILTIPART_UPLOAD, response);
                // The response text is passed as the data argument with no headers.
                callback.done(null, data, null);
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
                QL.with(networkContext,this).key(QL.LOG_KEY.NetworkResponse).e("Data upload via Multipart failed. " + retrofitError.getMessage());
                networkLogger.logResponseOfRequest(networkContext, url, LOG_METHOD_MUILTIPART_UPLOAD, retrofitError.getMessage());
                // With an HTTP reply the status goes as text in the data argument and the reason
                // becomes the exception message; without a reply "30" is sent with the Retrofit
                // message.
                if (retrofitError.getResponse() != null) {
                    callback.done(null, "" + retrofitError.getResponse().getStatus(),
                            new NetworkManagerException(retrofitError.getResponse().getReason()));
                } else {
                    callback.done(null, "30",
                            new NetworkManagerException(retrofitError.getMessage()));
                }
            }
        };
    }

    private Callback<File> buildQPFileRequestCallback(final NetworkContext networkContext, final String url, final String filePath, final NetworkCompletionCallback callback) {
        return new Callback<File>() {
            @Override
            public void failure(RetrofitError error) {
                // The partial file is deleted before anything else, so a failed download leaves no
                // file at filePath.
                IOUtility.deleteTemporaryFile(filePath);
                String errorCode ="";
                errorCode = logWeirdError(error);
                networkLogger.logResponseOfRequest(networkContext, url, "download", error.getMessage() + " "+errorCode);
                // A null request array is passed, so a cached-failure notice for a download
                // carries no request data.
                onRequestFailure(networkContext, null, error, callback);
            }

            @Override
            public void success(File file, Response response) {
                networkLogger.logResponseOfRequest(networkContext, url, "download", response);
                if (callback != null) {
                    // A success with no file is still reported as an error, using the
                    // ALERT_ERROR_MESSAGE name.
                    if (file == null) {
                        callback.done(null, null, new NetworkManagerException(L.ALERT_ERROR_MESSAGE.name()));
                    } else {
                        Map<String, String> responseHeadMap = new HashMap<>();
                        List<Header> responseHead = response.getHeaders();
                        for (Header header : responseHead) {
                            String headerName = header.getName();
                            String headerValue = header.getValue();
                            if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                                responseHeadMap.put(headerName, headerValue);
                            }
                        }
                        responseHeadMap.put("filePath", file.getAbsolutePath());

                        // On success the caller receives the absolute path of the downloaded file
                        // as the data argument.
                        callback.done(null, file.getAbsolutePath(), null);
                    }
                }
            }
        };
    }

    private void onJSONRequestSuccess(final NetworkContext networkContext, final NetworkCompletionCallback callback, final QPJsonRequestBody requestData, final String jsonResponse, final Response response) {
        // Without a callback nothing is parsed or logged on success.
        if (callback != null) {
            NetworkManagerException error = null;
            String responseData = null;
            try {
                networkLogger.logResponseOfRequest(networkContext, response.getUrl(), requestData, response, jsonResponse);
                // Parsing either returns the result or throws; on a throw, the exception's
                // response data is passed instead so the caller still sees what the server sent.
                responseData = onJSONRequestSuccess(networkContext, jsonResponse, response);
            } catch (NetworkManagerException e) {
                error = e;
                responseData = e.getResponseData();
            }

            // The filtered headers are passed in both the success and the error case.
            HashMap<String, String> responseHeaderMap = getHeadersFromResponse(response);
            callback.done(responseHeaderMap, responseData, error);
        }
    }

    /**
     * Keeps only the X-QM-Idle, X-QM-Session and X-QM-RPC-Error-Identifier headers; a null
     * response or header list gives an empty map.
     */
    private HashMap<String,String> getHeadersFromResponse(final Response response){
        HashMap<String, String> responseHeaderMap = new HashMap<>();
        if (response != null) {
            final List<Header> headers = response.getHeaders();
            if(headers != null){
                for (Header header : headers) {
                    final String headerName = header.getName();
                    if (TextUtils.equals("X-QM-Idle", headerName) || TextUtils.equals("X-QM-Session", headerName) || TextUtils.equals("X-QM-RPC-Error-Identifier", headerName)) {
                        responseHeaderMap.put(headerName, header.getValue());
                    }
                }
            }
        }
        return responseHeaderMap;
    }

    private String onJSONRequestSuccess(final NetworkContext networkContext, final String jsonResponse, final Response response) throws NetworkManagerException {
        // A new Gson with the context-aware deserializer is built on every call, so the response
        // parsing can depend on the NetworkContext.
        Gson gson = new GsonBuilder().registerTypeAdapter(QPJsonRequestResponse.class,
                new QPJsonRequestResponseDeserializer(networkContext)).create();
        QPJsonRequestResponse qpResponse = null;
        try {
            // A parse exception is logged and leaves qpResponse null, so it ends in the "Error in
            // JSON response format." exception below.
            qpResponse = gson.fromJson(jsonResponse, QPJsonRequestResponse.class);
        } catch (Exception e) {
            QL.with(networkContext, this).key(QL.LOG_KEY.NetworkResponse).e("Error in parsing the response with data " + jsonResponse, e);
        }
        if (qpResponse == null) {
            throw new NetworkManagerException("Error in JSON response format.");
        }
        // Four outcomes: success with valid format returns the result; success with invalid format
        // throws with the error; failure with valid format throws the error as the message;
        // failure with invalid format throws with the raw result attached.
        final boolean isSuccess = qpResponse.success;
        final String error = qpResponse.error;
        final boolean isValidResponseFormat = qpResponse.isValidFormat;
        //No err, no parsing issue
        if (isSuccess && isValidResponseFormat) {
            return qpResponse.result;
        } else {
            if (isSuccess) {
                throw new NetworkManagerException("QP JSON logic correct but sends back invalid response.", error);
            }
            if (isValidResponseFormat) {
                throw new NetworkManagerException(error);
            }
            else {
                throw new NetworkManagerException("QP JSON logic failure and sends back invalid response.", error, new String[]{qpResponse.result});
            }
        }
    }

    private void onRequestFailure(final NetworkContext networkContext, final Object[] requestObj, final RetrofitError error, final NetworkCompletionCallback callback) {
        if (callback != null) {
            // Same rule as in the failure callbacks: caching required and a reply whose status is
            // not in noCacheErrors.
            if (networkContext.cacheRequired) {
                if (error.getResponse() != null && !noCacheErrors.contains(error.getResponse().getStatus())) {
                    // The cached notice carries the ALERT_MESSAGE_CACHED name, an empty second
                    // argument and the request array.
                    callback.done(null, "", new NetworkManagerException(
                            L.ALERT_MESSAGE_CACHED.name(), "", requestObj));
                    return;
                }
            }

            String errorMessage = error.getMessage();
            // Falls back to status and reason when Retrofit has no message, as in
            // onRESTRequestFailed.
            if (errorMessage == null || errorMessage.equalsIgnoreCase("null")) {
                Response response = error.getResponse();
                if (response != null) {
                    errorMessage = response.getStatus() + ": " + response.getReason();
                }
            }
            String body = (error.getBody() == null) ? "": error.getBody().toString();
            // The exception carries the three filtered headers of the error response, or an empty
            // map when there was no response.
            callback.done(null, "", new NetworkManagerException(errorMessage + body, getHeadersFromResponse(error.getResponse())));
        }
    }

    /**
     * Creates a file upload request with the given file data and the requestMetaData which describes
     * The field that must be used and the filename for the file. You can also pass in extra params which will be sent in the body.
     *
     * @param url             the url to upload the file to.
     * @param data            the data to sent
     * @param requestMetaData the metadata needed for this request
     */
    @Override
    public void multipartFormRequest(String url, NetworkContext networkContext, byte[] data, NetworkManagerMultipartFormMetadata requestMetaData, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback) {
        // The URL is parsed again after validation because its protocol and authority are needed
        // to build the base URL.
        URL finalEndPointUrl = null;
        NetworkManagerException exception = checkMultipartFormUploadParameters(url, networkContext, requestMetaData);
        if (exception == null) {
            try {
                finalEndPointUrl = new URL(url);
            } catch (MalformedURLException e) {
                exception = new NetworkManagerException(e.getMessage());
            }
        }

        if (exception != null) {
            if (completionCallback != null) {
                // Invalid input is reported with "10" through the callback, as for RPC calls and
                // downloads.
                completionCallback.done(null, "10", exception);
            }
            return;
        }

        String baseUrl = finalEndPointUrl.getProtocol() + "://" + finalEndPointUrl.getAuthority();
        RestAdapter restAdapter = mNetworkCallCreator.getRestAdapter(baseUrl, networkContext, null);

        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();

        // Each extra parameter becomes a text part before the file part, in the iteration order of
        // the key set.
        Set<String> keys = requestMetaData.getExtraParams().keySet();
        for (String aKey : keys) {
            TypedString extraParamTypedString = new TypedString(requestMetaData.getExtraParams().get(aKey));
            multipartTypedOutput.addPart(aKey, extraParamTypedString);
        }
        // Wraps the bytes with the metadata and the progress callback so that writing the body can
        // report upload progress.
        QPByteArrayTypedOutput qpMultipartTypedOut = new QPByteArrayTypedOutput(requestMetaData, data, progressCallback);
        multipartTypedOutput.addPart(requestMetaData.fileFieldName, qpMultipartTypedOut);

        QPMultipartFormDataService qpFileDownloadService = restAdapter.create(QPMultipartFormDataService.class);
        // The upload is sent through a multipart service created directly from the adapter, not
        // through the call creator's service.
        qpFileDownloadService.qpMultipartFormDataSend(getDownloadFileUrlPath(url), multipartTypedOutput, buildQPMultipartRequestCallback(networkContext, url, completionCallback));
    }

    private String getDownloadFileUrlPath(String url) {
        String path = null;
        URL urlObj = null;
        try {
            urlObj = new URL(url);
            path = urlObj.getFile();
            if (path.startsWith("/")) {
                path = path.replaceFirst("/", "");
            }
        } catch (MalformedURLException e) {
            // A malformed URL leaves the path null; multipartFormRequest validates the URL before
            // calling here.
            ;
        }

        return path;
    }
}
