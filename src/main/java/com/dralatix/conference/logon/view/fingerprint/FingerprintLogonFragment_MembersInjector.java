/*
 * Fills FingerprintLogonFragment's biometricLogonService from a Provider held since construction.
 * injectMembers rejects a null fragment and asks the provider for a value on every call. create is
 * the factory, and injectBiometricLogonService performs the same field write for a caller that
 * holds only a provider.
 */
package com.dralatix.conference.logon.view.fingerprint;

import com.dralatix.conference.logon.service.BiometricLogonService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FingerprintLogonFragment_MembersInjector implements MembersInjector<FingerprintLogonFragment> {
  private final Provider<BiometricLogonService> biometricLogonServiceProvider;

  public FingerprintLogonFragment_MembersInjector(Provider<BiometricLogonService> biometricLogonServiceProvider) {  
    // The assert is checked only when assertions are enabled. Without them a null provider is
    // stored and fails at the first injection instead.
    assert biometricLogonServiceProvider != null;
    this.biometricLogonServiceProvider = biometricLogonServiceProvider;
  }

  @Override
  public void injectMembers(FingerprintLogonFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches from the provider again, so whether fragments share one service depends on
    // how the provider is bound.
    instance.biometricLogonService = biometricLogonServiceProvider.get();
  }

  public static MembersInjector<FingerprintLogonFragment> create(Provider<BiometricLogonService> biometricLogonServiceProvider) {  
      return new FingerprintLogonFragment_MembersInjector(biometricLogonServiceProvider);
  }

  public static void injectBiometricLogonService(FingerprintLogonFragment instance,
      Provider<BiometricLogonService> biometricLogonServiceProvider) {
    instance.biometricLogonService = biometricLogonServiceProvider.get();
  }
}
