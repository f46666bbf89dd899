/*
 * Supplies a WebserviceCacheManagerInterface by taking a Context, a WebserviceCacheDBManager and a
 * NetworkManagerRetrofit from their providers and handing them to
 * WebserviceModule.providesWebserviceCache. Each get() asks all three providers again and calls
 * the module. The module builds a new WebServiceCacheManagerImpl with its own
 * CacheNetworkHelperImpl, so calls share nothing beyond what the providers themselves return.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebserviceModule_ProvidesWebserviceCacheFactory implements Factory<WebserviceCacheManagerInterface> {
  private final WebserviceModule module;
  private final Provider<Context> contextProvider;
  private final Provider<WebserviceCacheDBManager> webserviceCacheDBManagerProvider;
  private final Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider;

  public WebserviceModule_ProvidesWebserviceCacheFactory(
      WebserviceModule module,
      Provider<Context> contextProvider,
      Provider<WebserviceCacheDBManager> webserviceCacheDBManagerProvider,
      Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider) {  
    // These asserts only run with assertions enabled; otherwise a null dependency is stored here
    // and fails later when get() calls it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert webserviceCacheDBManagerProvider != null;
    this.webserviceCacheDBManagerProvider = webserviceCacheDBManagerProvider;
    assert networkManagerRetrofitProvider != null;
    this.networkManagerRetrofitProvider = networkManagerRetrofitProvider;
  }

  @Override
  public WebserviceCacheManagerInterface get() {  
    // The providers are asked left to right (context, database manager, network manager); a null
    // module result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesWebserviceCache(contextProvider.get(), webserviceCacheDBManagerProvider.get(), networkManagerRetrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation path that forwards the same arguments to the constructor.
   */
  public static Factory<WebserviceCacheManagerInterface> create(
      WebserviceModule module,
      Provider<Context> contextProvider,
      Provider<WebserviceCacheDBManager> webserviceCacheDBManagerProvider,
      Provider<NetworkManagerRetrofit> networkManagerRetrofitProvider) {  
    return new WebserviceModule_ProvidesWebserviceCacheFactory(module, contextProvider, webserviceCacheDBManagerProvider, networkManagerRetrofitProvider);
  }
}
