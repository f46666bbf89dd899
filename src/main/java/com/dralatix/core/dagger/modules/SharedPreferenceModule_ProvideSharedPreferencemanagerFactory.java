/*
 * Supplies a QMSharedPreferenceManager by taking a Context from its provider and passing it to
 * SharedPreferenceModule.provideSharedPreferencemanager, which builds a new QMSPManagerImpl each
 * time. It is separate from the deep-manager factory, so objects from the two factories are always
 * distinct.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferenceModule_ProvideSharedPreferencemanagerFactory implements Factory<QMSharedPreferenceManager> {
  private final SharedPreferenceModule module;
  private final Provider<Context> contextProvider;

  public SharedPreferenceModule_ProvideSharedPreferencemanagerFactory(
      SharedPreferenceModule module,
      Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMSharedPreferenceManager get() {  
    // Each get() asks for the Context again and calls the module again; a null result throws
    // NullPointerException instead of being injected.
    return Preconditions.checkNotNull(
        module.provideSharedPreferencemanager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QMSharedPreferenceManager> create(
      SharedPreferenceModule module,
      Provider<Context> contextProvider) {  
    return new SharedPreferenceModule_ProvideSharedPreferencemanagerFactory(module, contextProvider);
  }
}
