/*
 * Dagger module for networking. It builds the HTTP client with an on-disk response cache, picks
 * the Retrofit log level from the logger level, and wires the cache, analytics, token and
 * trusted-domain helpers. The logger level provider and the trusted-domain list come in through
 * the constructor, so the module must be passed in when the component is built.
 * NetworkManagerInterface resolves to the injected caching implementation unchanged.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;
import android.util.Log;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelperImpl;
import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkManagerLogLevel;
import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.NetworkTrustedDomainManagerImpl;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

@dagger.Module
public class NetworkModule {

    /**
     * Queried on each provideLogLevel call, so a level change affects only later provisions.
     */
    private QMLoggerLevelProvider mLoggerLevelProvider;
    /**
     * Stored as given and handed to each NetworkTrustedDomainManagerImpl this module creates.
     */
    private List<String> trustedDomains;

    public NetworkModule(QMLoggerLevelProvider loggerLevelProvider, List<String> trustedDomains) {
        mLoggerLevelProvider = loggerLevelProvider;
        this.trustedDomains = trustedDomains;
    }

    @Provides
    Client provideClientInterface(Context context) {
        // Builds a new OkHttpClient per call. If anything in the try block throws, the client is
        // still returned. It then has no cache and, because the timeout is set after the cache, no
        // 30 second connect timeout either.
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            // The cache sits in a "retrofit-cache" folder under the application's cache directory.
            // The result of mkdirs is not checked.
            File httpCacheDirectory = new File(context.getApplicationContext().getCacheDir(), "retrofit-cache");
            if(!httpCacheDirectory.exists()) {
                httpCacheDirectory.mkdirs();
            }
            // 256 MB response cache
            Cache cache = new Cache(httpCacheDirectory, 256L * 1024 * 1024);
            // The size above is computed as a long: 256 × 1024 × 1024 = 268,435,456 bytes.
            okHttpClient.setCache(cache);
            okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            // The exception itself is dropped, and the caller still gets a client.
            Log.e(NetworkModule.class.getName(), "Failed to create the HTTP response cache.");
        }
        return new OkClient(okHttpClient);
    }
    
    @Provides
    NetworkManagerLogLevel provideLogLevel() {
        NetworkManagerLogLevel logLevel = new NetworkManagerLogLevel();
        // Any level above zero turns on full request and response logging. For example, 0 or -1
        // gives NONE, and 1 gives FULL.
        logLevel.setLogLevel(mLoggerLevelProvider.getLogLevel() > 0 ?
                RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        return logLevel;
    }

    @Provides
    CacheNetworkHelper providesCacheNetworkHelper(Context context, NetworkManagerRetrofit networkManager) {
        // Creates a new helper per call, built on the plain Retrofit network manager rather than
        // the caching one.
        return new CacheNetworkHelperImpl(context, networkManager);
    }

    @Provides
    QMACLToken providesACLToken(QMSharedPreferenceManager sharedPreferenceManager){
        // Creates a new token wrapper per call, reading through the injected preference manager.
        return new QMACLToken(sharedPreferenceManager);
    }

    @Provides
    KinesisAnalyticsNetworkHelper providesKinesisAnalyticsNetworkHelper(Context applicationContext, QMQuickEvent quickEvent, QMACLToken aclToken) {
        // Creates a new analytics helper per call from the context, the current event and the
        // token.
        return new KinesisAnalyticsNetworkHelperImpl(applicationContext, quickEvent,aclToken);
    }

    @Provides
    NetworkManagerInterface providesNetworkManager(NetworkManagerCachingRetrofit networkManagerCachingRetrofit){
        // Binds the interface to the injected caching implementation.
        return networkManagerCachingRetrofit;
    }

    @Provides
    NetworkTrustedDomainManager providesNetworkTrustedDomainManager(){
        // Each call creates a new manager over the list given to the constructor.
        return new NetworkTrustedDomainManagerImpl(trustedDomains);
    }

}
