/*
 * Supplies the NetworkManagerLogLevel for injection by calling NetworkModule.provideLogLevel on
 * each get(), keeping no instance and rejecting a null result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkManagerLogLevel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideLogLevelFactory implements Factory<NetworkManagerLogLevel> {
  private final NetworkModule module;

  public NetworkModule_ProvideLogLevelFactory(NetworkModule module) {  
    // A Java assert only runs when assertions are enabled, so without them a null module is stored
    // here and fails later in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public NetworkManagerLogLevel get() {  
    return Preconditions.checkNotNull(
        module.provideLogLevel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkManagerLogLevel> create(NetworkModule module) {
    return new NetworkModule_ProvideLogLevelFactory(module);
  }
}
