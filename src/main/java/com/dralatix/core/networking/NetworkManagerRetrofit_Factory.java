/*
 * Builds NetworkManagerRetrofit objects for Dagger from four injected providers: the HTTP client,
 * trusted-domain manager, log level and QMQuickEvent. The constructor only stores the providers.
 * Each get() then reads a current value from every provider and passes them to the
 * NetworkManagerRetrofit constructor, and create() wraps the same four providers in a new factory.
 */
package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.client.Client;

public final class NetworkManagerRetrofit_Factory implements Factory<NetworkManagerRetrofit> {
  private final Provider<Client> restAdapterClientProvider;
  private final Provider<NetworkTrustedDomainManager> trustedDomainManagerProvider;
  private final Provider<NetworkManagerLogLevel> logLevelProvider;
  private final Provider<QMQuickEvent> qmQuickEventProvider;

  public NetworkManagerRetrofit_Factory(Provider<Client> restAdapterClientProvider,
      Provider<NetworkTrustedDomainManager> trustedDomainManagerProvider,
      Provider<NetworkManagerLogLevel> logLevelProvider,
      Provider<QMQuickEvent> qmQuickEventProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails with a NullPointerException on the first get().
    assert restAdapterClientProvider != null;
    this.restAdapterClientProvider = restAdapterClientProvider;
    assert trustedDomainManagerProvider != null;
    this.trustedDomainManagerProvider = trustedDomainManagerProvider;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
    assert qmQuickEventProvider != null;
    this.qmQuickEventProvider = qmQuickEventProvider;
  }

  @Override
  public NetworkManagerRetrofit get() {
    // Each call creates a new instance and asks all four providers for values at that moment, in
    // constructor-argument order.
    return new NetworkManagerRetrofit(restAdapterClientProvider.get(), trustedDomainManagerProvider.get(), logLevelProvider.get(), qmQuickEventProvider.get());
  }

  public static Factory<NetworkManagerRetrofit> create(Provider<Client> restAdapterClientProvider, Provider<NetworkTrustedDomainManager> trustedDomainManagerProvider, Provider<NetworkManagerLogLevel> logLevelProvider, Provider<QMQuickEvent> qmQuickEventProvider) {
    return new NetworkManagerRetrofit_Factory(restAdapterClientProvider, trustedDomainManagerProvider, logLevelProvider, qmQuickEventProvider);
  }
}
