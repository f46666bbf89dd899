/*
 * Dagger factory that builds a DatabaseEncryptionNetworkHelper in two steps. First the constructor
 * gets the quick event, Android context and network manager from their providers. Then the members
 * injector fills the helper's injected fields. A new helper is made on every get(), and create()
 * simply calls the constructor.
 */
package com.dralatix.core.conference.update.service;

import android.content.Context;

import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DatabaseEncryptionNetworkHelper_Factory implements Factory<DatabaseEncryptionNetworkHelper> {
  private final MembersInjector<DatabaseEncryptionNetworkHelper> databaseEncryptionNetworkHelperMembersInjector;
  private final Provider<QMQuickEvent> quickEventProvider;
  private final Provider<Context> contextProvider;
  private final Provider<NetworkManagerInterface> networkManagerProvider;

  public DatabaseEncryptionNetworkHelper_Factory(
      MembersInjector<DatabaseEncryptionNetworkHelper> databaseEncryptionNetworkHelperMembersInjector,
      Provider<QMQuickEvent> quickEventProvider,
      Provider<Context> contextProvider,
      Provider<NetworkManagerInterface> networkManagerProvider) {
    // These asserts take effect only when assertions are enabled; otherwise a null provider is
    // stored and only fails once get() calls it.
    assert databaseEncryptionNetworkHelperMembersInjector != null;
    this.databaseEncryptionNetworkHelperMembersInjector = databaseEncryptionNetworkHelperMembersInjector;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public DatabaseEncryptionNetworkHelper get() {
    // Each get() asks every provider afresh, so the provider's own scoping decides whether those
    // dependencies are shared.
    return MembersInjectors.injectMembers(
        databaseEncryptionNetworkHelperMembersInjector,
        new DatabaseEncryptionNetworkHelper(
            quickEventProvider.get(), contextProvider.get(), networkManagerProvider.get()));
  }

  public static Factory<DatabaseEncryptionNetworkHelper> create(
      MembersInjector<DatabaseEncryptionNetworkHelper> databaseEncryptionNetworkHelperMembersInjector,
      Provider<QMQuickEvent> quickEventProvider,
      Provider<Context> contextProvider,
      Provider<NetworkManagerInterface> networkManagerProvider) {
    return new DatabaseEncryptionNetworkHelper_Factory(
        databaseEncryptionNetworkHelperMembersInjector,
        quickEventProvider,
        contextProvider,
        networkManagerProvider);
  }
}
