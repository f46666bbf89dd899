/*
 * Supplies a QMACLToken by taking a QMSharedPreferenceManager from its provider and passing it to
 * NetworkModule.providesACLToken on every get(). Nothing is cached here, so each call asks for the
 * preference manager again and then asks the module again. A null token is rejected rather than
 * injected.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesACLTokenFactory implements Factory<QMACLToken> {
  private final NetworkModule module;
  private final Provider<QMSharedPreferenceManager> sharedPreferenceManagerProvider;

  public NetworkModule_ProvidesACLTokenFactory(
      NetworkModule module,
      Provider<QMSharedPreferenceManager> sharedPreferenceManagerProvider) {  
    // Java asserts only fire when assertions are enabled; without them a null module or provider
    // is stored and shows up as a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert sharedPreferenceManagerProvider != null;
    this.sharedPreferenceManagerProvider = sharedPreferenceManagerProvider;
  }

  @Override
  public QMACLToken get() {  
    return Preconditions.checkNotNull(
        module.providesACLToken(sharedPreferenceManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMACLToken> create(
      NetworkModule module,
      Provider<QMSharedPreferenceManager> sharedPreferenceManagerProvider) {  
    return new NetworkModule_ProvidesACLTokenFactory(module, sharedPreferenceManagerProvider);
  }
}
