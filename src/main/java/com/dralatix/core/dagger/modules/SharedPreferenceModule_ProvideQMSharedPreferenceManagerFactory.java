/*
 * Supplies a QMSharedPreferenceDeepManager by taking a Context from its provider and calling
 * SharedPreferenceModule.provideQMSharedPreferenceManager, which constructs a new QMSPManagerImpl
 * on every call. The factory caches nothing, so each get() gives a distinct instance backed by
 * that Context.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.utility.QMSharedPreferenceDeepManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory implements Factory<QMSharedPreferenceDeepManager> {
  private final SharedPreferenceModule module;
  private final Provider<Context> contextProvider;

  public SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory(
      SharedPreferenceModule module,
      Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMSharedPreferenceDeepManager get() {  
    // The context provider is asked before the module runs; a null from the module throws
    // NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.provideQMSharedPreferenceManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMSharedPreferenceDeepManager> create(
      SharedPreferenceModule module,
      Provider<Context> contextProvider) {  
    return new SharedPreferenceModule_ProvideQMSharedPreferenceManagerFactory(module, contextProvider);
  }
}
