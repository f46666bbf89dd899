/*
 * Supplies QMDataUpdateManager. It fetches a QMDataUpdateManagerImpl from its provider and hands
 * it to DataUpdaterModule.providesDataUpdateManager, which returns it unchanged.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataUpdaterModule_ProvidesDataUpdateManagerFactory implements Factory<QMDataUpdateManager> {
  private final DataUpdaterModule module;
  private final Provider<QMDataUpdateManagerImpl> updateManagerProvider;

  /**
   * Arguments are checked only when assertions are enabled. Otherwise a null reaches get() and
   * fails there.
   */
  public DataUpdaterModule_ProvidesDataUpdateManagerFactory(DataUpdaterModule module, Provider<QMDataUpdateManagerImpl> updateManagerProvider) {  
    assert module != null;
    this.module = module;
    assert updateManagerProvider != null;
    this.updateManagerProvider = updateManagerProvider;
  }

  @Override
  public QMDataUpdateManager get() {  
    // Resolves the implementation on every call, so whether callers share an instance depends on
    // that provider. A null result throws NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.providesDataUpdateManager(updateManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<QMDataUpdateManager> create(DataUpdaterModule module, Provider<QMDataUpdateManagerImpl> updateManagerProvider) {  
    return new DataUpdaterModule_ProvidesDataUpdateManagerFactory(module, updateManagerProvider);
  }
}
