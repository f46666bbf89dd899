/*
 * Single-instance Dagger factory for NetworkManagerLogLevel that needs no dependencies.
 */
package com.dralatix.core.networking;

import dagger.internal.Factory;

public enum NetworkManagerLogLevel_Factory implements Factory<NetworkManagerLogLevel> {
  INSTANCE;

  @Override
  public NetworkManagerLogLevel get() {
    // Builds a new NetworkManagerLogLevel on every call, so separate calls never share log-level
    // state.
    return new NetworkManagerLogLevel();  }

  /**
   * Always returns the one INSTANCE constant.
   */
  public static Factory<NetworkManagerLogLevel> create() {
    return INSTANCE;
  }
}
