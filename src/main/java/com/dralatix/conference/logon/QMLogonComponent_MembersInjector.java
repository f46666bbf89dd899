/*
 * A Dagger members injector for QMLogonComponent that sets the component's biometricLogonService
 * field from a Provider. injectMembers rejects a null instance and calls get() on the provider
 * every time, so whether injections share one service depends on the provider.
 */
package com.dralatix.conference.logon;

import com.dralatix.conference.logon.service.BiometricLogonService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QMLogonComponent_MembersInjector implements MembersInjector<QMLogonComponent> {
  private final Provider<BiometricLogonService> biometricLogonServiceProvider;

  public QMLogonComponent_MembersInjector(
      Provider<BiometricLogonService> biometricLogonServiceProvider) {
    // An assert runs only when assertions are enabled, so otherwise a null provider is accepted
    // here and fails only at the first get().
    assert biometricLogonServiceProvider != null;
    this.biometricLogonServiceProvider = biometricLogonServiceProvider;
  }

  public static MembersInjector<QMLogonComponent> create(
      Provider<BiometricLogonService> biometricLogonServiceProvider) {
    return new QMLogonComponent_MembersInjector(biometricLogonServiceProvider);
  }

  @Override
  public void injectMembers(QMLogonComponent instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.biometricLogonService = biometricLogonServiceProvider.get();
  }

  /**
   * This static variant sets the same field but has no null check of its own, so a null instance
   * throws from the assignment without the message.
   */
  public static void injectBiometricLogonService(
      QMLogonComponent instance, Provider<BiometricLogonService> biometricLogonServiceProvider) {
    instance.biometricLogonService = biometricLogonServiceProvider.get();
  }
}
