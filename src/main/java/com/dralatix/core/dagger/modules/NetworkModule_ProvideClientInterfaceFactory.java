/*
 * Supplies Retrofit's Client by passing the injected Context to
 * NetworkModule.provideClientInterface.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkModule_ProvideClientInterfaceFactory implements Factory<Client> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  /**
   * The asserts apply only when assertions are enabled.
   */
  public NetworkModule_ProvideClientInterfaceFactory(NetworkModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Client get() {  
    // Nothing is cached here: each get() has the module build a new OkHttpClient and OkClient. A
    // null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideClientInterface(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<Client> create(NetworkModule module, Provider<Context> contextProvider) {  
    return new NetworkModule_ProvideClientInterfaceFactory(module, contextProvider);
  }
}
