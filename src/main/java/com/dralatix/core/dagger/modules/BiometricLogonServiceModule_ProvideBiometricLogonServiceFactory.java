/*
 * Dagger factory for BiometricLogonServiceModule's provider method. It keeps the module and a
 * provider of the multi-event manager, and each get call passes the manager to the module method.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.logon.service.BiometricLogonService;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BiometricLogonServiceModule_ProvideBiometricLogonServiceFactory implements Factory<BiometricLogonService> {
  private final BiometricLogonServiceModule module;
  
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  
  public BiometricLogonServiceModule_ProvideBiometricLogonServiceFactory(BiometricLogonServiceModule module, Provider<QMMultiEventManager> multiEventManagerProvider) {  
    assert module != null;
    this.module = module;
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
  }
  
  @Override
  public BiometricLogonService get() {  
    // Nothing is cached here, so every call builds a new service from the manager's state at that
    // moment. A null result throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideBiometricLogonService(multiEventManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BiometricLogonService> create(BiometricLogonServiceModule module, Provider<QMMultiEventManager> multiEventManagerProvider) {  
    return new BiometricLogonServiceModule_ProvideBiometricLogonServiceFactory(module, multiEventManagerProvider);
  }
}
