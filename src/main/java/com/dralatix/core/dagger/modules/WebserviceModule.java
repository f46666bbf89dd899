/*
 * Binds WebserviceCacheManagerInterface to a WebServiceCacheManagerImpl that combines the Context,
 * the cache database manager and a network helper.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.quickstart.configuration.CacheNetworkHelperImpl;
import com.dralatix.webservice.WebServiceCacheManagerImpl;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.Module;
import dagger.Provides;

@Module
public class WebserviceModule {

    @Provides
    WebserviceCacheManagerInterface providesWebserviceCache(Context context, WebserviceCacheDBManager webserviceCacheDBManager, NetworkManagerRetrofit networkManagerRetrofit) {

        // The CacheNetworkHelperImpl is constructed inline from the same Context and
        // NetworkManagerRetrofit, so each call creates both a new helper and a new cache manager.
        return new WebServiceCacheManagerImpl(context, webserviceCacheDBManager, new CacheNetworkHelperImpl(context, networkManagerRetrofit));
    }

}
