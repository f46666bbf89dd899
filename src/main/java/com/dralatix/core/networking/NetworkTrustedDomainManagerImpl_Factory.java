/*
 * Supplies NetworkTrustedDomainManagerImpl objects for Dagger by wrapping one provider of the
 * trusted-domain list and asking it for that list on each get().
 */
package com.dralatix.core.networking;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class NetworkTrustedDomainManagerImpl_Factory implements Factory<NetworkTrustedDomainManagerImpl> {
  private final Provider<List<String>> trustedDomainsProvider;

  public NetworkTrustedDomainManagerImpl_Factory(Provider<List<String>> trustedDomainsProvider) {
    assert trustedDomainsProvider != null;
    this.trustedDomainsProvider = trustedDomainsProvider;
  }

  @Override
  public NetworkTrustedDomainManagerImpl get() {
    // Each call creates a new manager, and the list the provider returns becomes that manager's
    // trusted domains.
    return new NetworkTrustedDomainManagerImpl(trustedDomainsProvider.get());
  }

  public static Factory<NetworkTrustedDomainManagerImpl> create(Provider<List<String>> trustedDomainsProvider) {
    return new NetworkTrustedDomainManagerImpl_Factory(trustedDomainsProvider);
  }
}
