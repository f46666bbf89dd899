package com.dralatix.core.networking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.core.networking.retrofit.QPJsonConverter;
import com.dralatix.core.tools.log.QL;
import com.squareup.okhttp.Request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.Client;
import retrofit.converter.Converter;

/**
 * Builds and caches Retrofit RestAdapters and QPService proxies, keyed by base url plus app id,
 * and attaches auth headers only for trusted hosts.
 */
public class NetworkManagerRetrofitCallCreator {

    /**
     * TAG
     */
    private static final String TAG = NetworkManagerRetrofit.class.getName();

    /**
     * The {@link retrofit.client.Client} to use when creating {@link RestAdapter}s
     */
    Client mRestAdapterClient;

    /**
     * The {@link NetworkTrustedDomainManager} to use to determine if headers should be added to a request.
     */
    NetworkTrustedDomainManager mTrustedDomainManager;

    /**
     * The {@link NetworkManagerLogLevel} to use for retrofit logging.
     */
    NetworkManagerLogLevel mLogLevel;

    /**
     * The {@link QMNetworkHelper} to use for network help methods
     */
    QMNetworkHelper mNetworkHelper;

    /**
     * Map of url and app id keys and their {@link RestAdapter}s
     */
    Map<String, RestAdapter> mRestAdapters = new HashMap<String, RestAdapter>();

    /**
     * Map of url and app id keys and their {@link QPService}s
     */
    Map<String, QPService> mQPServices = new HashMap<String, QPService>();

    /**
     * @param client - RestAdapter's client.
     * @param trustedDomainManager - TrustedDomainManager to use for adding headers
     * @param logLevel - Retrofit logging level
     */
    public NetworkManagerRetrofitCallCreator(Client client, NetworkTrustedDomainManager trustedDomainManager, NetworkManagerLogLevel logLevel) {
        mRestAdapterClient = client;
        mTrustedDomainManager = trustedDomainManager;
        mLogLevel = logLevel;
        mNetworkHelper = new QMNetworkHelper();
    }

    private RestAdapter buildRestAdapter(String endPoint, NetworkContext networkContext, Converter converter) {
        return buildRestAdapter(endPoint, networkContext, converter, null);
    }

    private RestAdapter buildRestAdapter(String endpoint, final NetworkContext networkContext, Converter converter, Map<String, String> extraHeaders) {
        return buildRestAdapter(endpoint, networkContext, extraHeaders, converter, null,null);
    }

    /**
     * Steps run in order: background executor first, then the interceptor, converter, custom
     * executors and client. A later setExecutors call replaces the default pair set here.
     */
    private RestAdapter buildRestAdapter(String endpoint, final NetworkContext networkContext, final Map<String, String> extraHeaders, Converter converter, Executor httpExecutor, Executor callbackExecutor) {

        // Builder to build the RestAdapter
        Executor executor = getRestAdapterExecutor();

        RestAdapter.Builder restAdapterBuilder =  new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setExecutors(executor, null)
                .setLog(new AndroidLog("Retrofit log"))
                .setLogLevel(mLogLevel.getLogLevel());


        //add auth header if in trusted domain
        try {
            // An endpoint that does not parse as a URL is still built, just without any header
            // interceptor.
            URL url = new URL(endpoint);
            boolean isTrustedDomain = mTrustedDomainManager.isTrustedDomainWithHost(url.getHost());
            if (isTrustedDomain) {
                restAdapterBuilder.setRequestInterceptor(createRequestInterceptor(networkContext, extraHeaders));
            }
        } catch (MalformedURLException e) {
            //fail silently and do not add auth headers
        }

        // Set the converter if specified
        if (converter != null) {
            restAdapterBuilder.setConverter(converter);
        }

        //set custom executors (if specified)
        if (httpExecutor != null && callbackExecutor != null) {
            restAdapterBuilder.setExecutors(httpExecutor, callbackExecutor);
        }

        //set custom client (if specified)
        if (mRestAdapterClient != null) {
            restAdapterBuilder.setClient(mRestAdapterClient);
        }

        //build retrofit rest adapter
        return restAdapterBuilder.build();
    }

    /**
     * Threads share the name QMRetrofit-Idle and lower themselves to background priority before
     * running the task.
     */
    private Executor getRestAdapterExecutor() {
        //thread pool whose threads run at background priority
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override public Thread newThread(final Runnable r) {
                return new Thread(new Runnable() {
                    @Override public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                }, "QMRetrofit-Idle");
            }
        });
    }

    /**
     * Builds and returns a {@link RestAdapter} pointing at the host in the url passed in
     * @return {@link RestAdapter}, or null if the url is malformed
     */
    public RestAdapter buildDownloadFileRestAdapter(String url, NetworkContext networkContext, Converter converter) {
        RestAdapter ra = null;
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException mue) {
            return ra;
        }
        String baseUrl = u.getProtocol() + "://" + u.getAuthority();
        ra = buildRestAdapter(baseUrl, networkContext, converter);
        return ra;
    }

    /**
     * Builds a new RestAdapter for the endpoint and stores it in the Map of RestAdapters
     * @param endpoint String base url
     * @param extraHeaders Map of String, String extra headers to add to request
     * @return RestAdapter
     */
    private RestAdapter buildAndInsertRestAdapter(String endpoint, NetworkContext networkContext, Map<String, String> extraHeaders) {
        RestAdapter ra = buildRestAdapter(endpoint, networkContext, new QPJsonConverter(new Gson()), extraHeaders);
        // A rebuild for the same endpoint and app id overwrites the earlier adapter in the map.
        mRestAdapters.put(computeUniqueKey(endpoint, networkContext), ra);
        return ra;
    }

    public RestAdapter getRestAdapter(String endpoint, NetworkContext networkContext, Map<String, String> extraHeaders) {
        RestAdapter toReturn;
        String key = computeUniqueKey(endpoint, networkContext);
        // Keys matching shouldRemakeService are rebuilt on every call and never served from the
        // cache, even though they are still stored.
        if (shouldRemakeService(key) || !mRestAdapters.containsKey(key)) {
            //we should remake the RestAdapter or the key isn't mapped in the Map of RestAdapters yet
            toReturn = buildAndInsertRestAdapter(endpoint, networkContext, extraHeaders);
        } else {
            // Cached adapters keep the extraHeaders they were first built with; headers passed on
            // later calls are ignored.
            toReturn = mRestAdapters.get(key);
        }
        return toReturn;
    }

    /**
     * The key uses baseUrl, not the adapter's own endpoint, so the caller must pass the same base
     * url the adapter was built with.
     */
    public QPService buildAndInsertQPService(String baseUrl, NetworkContext networkContext, RestAdapter ra) {
        QPService service = ra.create(QPService.class);
        mQPServices.put(computeUniqueKey(baseUrl, networkContext), service);
        return service;
    }

    public QPService getQPService(String baseUrl, NetworkContext networkContext, RestAdapter ra) {
        QPService toReturn;
        String key = computeUniqueKey(baseUrl, networkContext);
        if (shouldRemakeService(key) || !mQPServices.containsKey(key)) {
            //we should remake the QPService or the key isn't mapped in the Map of QPServices yet
            toReturn = buildAndInsertQPService(baseUrl, networkContext, ra);
        } else {
            toReturn = mQPServices.get(key);
        }
        return toReturn;
    }

    private static String computeUniqueKey(String baseUrl, NetworkContext networkContext) {
        return baseUrl + networkContext.getAppId();
    }

    /**
     * Creates a {@link RequestInterceptor} for the {@link RestAdapter}. The request interceptor
     * will add the auth headers and all of the headers in the {@link Map} passed in to each RESTful request.
     * @param networkContext The context used to generate the auth headers.
     * @param headers The extra headers to use, may be null.
     * @return A new {@link RequestInterceptor} that adds the headers to the HTTP request
     */
    protected RequestInterceptor createRequestInterceptor(final NetworkContext networkContext, final Map<String, String> headers) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                //add auth headers first
                Map<String, String> authHeaders = getAuthHeaders(networkContext);
                for(Map.Entry<String, String> header : authHeaders.entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }

                //add headers after auth headers
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        request.addHeader(header.getKey(), header.getValue());
                    }
                }
            }
        };

    }

    public boolean shouldRemakeService(String key) {
        //if the key contains a component or service path we should remake
        if (!TextUtils.isEmpty(key) && (key.contains("component") || key.contains("rpc/service/core/") || key.contains("rpc/service/mobile-db/") || key.contains("service/core/"))) {
            return true;
        }
        return false;
    }

    private Map<String, String> getAuthHeaders(NetworkContext networkContext) {
        Map<String, String> headers = new HashMap<>();
        // If token generation fails, the request still goes out with User-Agent but without
        // Authorization.
        try {
            String authToken = mNetworkHelper.getAuthenticationHeader(networkContext.getAppId(), "YOUR_API_PUBLIC_KEY", "AES");
            headers.put("Authorization", authToken);
        } catch (Exception e) {
            QL.tag(networkContext, TAG).e("Auth header generation failed: " + e.getMessage());
        }
        headers.put("User-Agent", mNetworkHelper.getUserAgent());
        return headers;
    }

    /**
     * The URL is checked by exact host, so subdomains of a trusted domain get no headers.
     * Malformed URLs are logged and leave the builder untouched.
     */
    public void addAuthHeaders(NetworkContext networkContext, String url, Request.Builder requestBuilder) {
        try {
            URL u = new URL(url);
            boolean isTrustedDomain = mTrustedDomainManager.isTrustedDomainWithHost(u.getHost());

            if (isTrustedDomain) {
                Map<String, String> headers = getAuthHeaders(networkContext);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    requestBuilder.addHeader(header.getKey(), header.getValue());
                }
            }
        } catch (Exception e) {
            QL.tag(networkContext, TAG).e("Auth header generation failed: " + e.getMessage());
        }
    }
}
