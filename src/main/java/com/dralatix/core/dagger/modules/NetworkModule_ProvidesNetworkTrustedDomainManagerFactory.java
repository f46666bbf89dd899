/*
 * Supplies the NetworkTrustedDomainManager by calling
 * NetworkModule.providesNetworkTrustedDomainManager, which takes no dependencies, on each get().
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesNetworkTrustedDomainManagerFactory implements Factory<NetworkTrustedDomainManager> {
  private final NetworkModule module;

  public NetworkModule_ProvidesNetworkTrustedDomainManagerFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public NetworkTrustedDomainManager get() {  
    // No instance is kept, so each get() asks the module again; a null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesNetworkTrustedDomainManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkTrustedDomainManager> create(NetworkModule module) {
    return new NetworkModule_ProvidesNetworkTrustedDomainManagerFactory(module);
  }
}
