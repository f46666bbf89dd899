/*
 * Dagger factory that builds a new BiometricLogonService on each get() call, reading the QMContext
 * from the provider at that moment rather than at construction.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.core.QMContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BiometricLogonService_Factory implements Factory<BiometricLogonService> {
  private final Provider<QMContext> qmContextProvider;

  public BiometricLogonService_Factory(Provider<QMContext> qmContextProvider) {  
    // Asserts run only when assertions are enabled, so a null provider otherwise fails later,
    // inside get().
    assert qmContextProvider != null;
    this.qmContextProvider = qmContextProvider;
  }

  @Override
  public BiometricLogonService get() {  
    return new BiometricLogonService(qmContextProvider.get());
  }

  public static Factory<BiometricLogonService> create(Provider<QMContext> qmContextProvider) {  
    return new BiometricLogonService_Factory(qmContextProvider);
  }
}
