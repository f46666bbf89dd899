/*
 * Supplies a CacheNetworkHelper by taking a Context and a NetworkManagerRetrofit from their
 * providers and handing both to NetworkModule.providesCacheNetworkHelper. Each get() repeats those
 * provider calls and the module call. Whether a helper is reused therefore depends on the
 * providers and the module, not on this factory.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerRetrofit;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesCacheNetworkHelperFactory implements Factory<CacheNetworkHelper> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;
  private final Provider<NetworkManagerRetrofit> networkManagerProvider;

  public NetworkModule_ProvidesCacheNetworkHelperFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<NetworkManagerRetrofit> networkManagerProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public CacheNetworkHelper get() {  
    // Java evaluates arguments left to right, so the Context provider is asked before the network
    // manager provider. If the module returns null, checkNotNull throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.providesCacheNetworkHelper(contextProvider.get(), networkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheNetworkHelper> create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<NetworkManagerRetrofit> networkManagerProvider) {  
    return new NetworkModule_ProvidesCacheNetworkHelperFactory(module, contextProvider, networkManagerProvider);
  }
}
