/*
 * Dagger factory that builds a NetworkManagerCachingRetrofit from three providers: the application
 * Context, the wrapped NetworkManagerRetrofit and the cache manager. It takes a fresh value from
 * each provider every time get() runs.
 */
package com.dralatix.core.networking;

import android.content.Context;

import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkManagerCachingRetrofit_Factory implements Factory<NetworkManagerCachingRetrofit> {
  private final Provider<Context> applicationContextProvider;
  private final Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider;
  private final Provider<WebserviceCacheManagerInterface> cacheManagerProvider;

  public NetworkManagerCachingRetrofit_Factory(Provider<Context> applicationContextProvider, Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider, Provider<WebserviceCacheManagerInterface> cacheManagerProvider) {  
    // These null checks only run when JVM assertions are enabled; otherwise a null provider fails
    // later, inside get().
    assert applicationContextProvider != null;
    this.applicationContextProvider = applicationContextProvider;
    assert networkManagerRetrofitProvider != null;
    this.networkManagerRetrofitProvider = networkManagerRetrofitProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  @Override
  public NetworkManagerCachingRetrofit get() {
    // Each call builds a new NetworkManagerCachingRetrofit. Whether its dependencies are shared
    // across calls depends entirely on what the providers return.
    return new NetworkManagerCachingRetrofit(applicationContextProvider.get(), networkManagerRetrofitProvider.get(), cacheManagerProvider.get());  }

  /**
   * Static entry point with the same effect as calling the constructor directly.
   */
  public static Factory<NetworkManagerCachingRetrofit> create(Provider<Context> applicationContextProvider, Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider, Provider<WebserviceCacheManagerInterface> cacheManagerProvider) {  
    return new NetworkManagerCachingRetrofit_Factory(applicationContextProvider, networkManagerRetrofitProvider, cacheManagerProvider);
  }
}
