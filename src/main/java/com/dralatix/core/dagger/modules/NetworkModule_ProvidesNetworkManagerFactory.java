/*
 * Exposes a NetworkManagerInterface by passing the NetworkManagerCachingRetrofit from its provider
 * to NetworkModule.providesNetworkManager. Code that asks for the interface gets whatever the
 * module builds from the caching implementation. This is worked out again on each get(), since
 * this factory keeps no instance.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkManagerCachingRetrofit;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesNetworkManagerFactory implements Factory<NetworkManagerInterface> {
  private final NetworkModule module;
  private final Provider<NetworkManagerCachingRetrofit> networkManagerCachingRetrofitProvider;

  public NetworkModule_ProvidesNetworkManagerFactory(
      NetworkModule module,
      Provider<NetworkManagerCachingRetrofit> networkManagerCachingRetrofitProvider) {  
    assert module != null;
    this.module = module;
    assert networkManagerCachingRetrofitProvider != null;
    this.networkManagerCachingRetrofitProvider = networkManagerCachingRetrofitProvider;
  }

  @Override
  public NetworkManagerInterface get() {  
    // The caching provider is asked first. If the module returns null, checkNotNull throws
    // NullPointerException with the message below instead of handing null to the injection site.
    return Preconditions.checkNotNull(
        module.providesNetworkManager(networkManagerCachingRetrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkManagerInterface> create(
      NetworkModule module,
      Provider<NetworkManagerCachingRetrofit> networkManagerCachingRetrofitProvider) {  
    return new NetworkModule_ProvidesNetworkManagerFactory(module, networkManagerCachingRetrofitProvider);
  }
}
