/*
 * Supplies QMSwapDatabaseIndicator. It fetches a QMSwapDatabaseIndicatorCore and returns it
 * through DatabaseModule.providesSwapDatabaseIndicator, which passes it through unchanged.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesSwapDatabaseIndicatorFactory implements Factory<QMSwapDatabaseIndicator> {
  private final DatabaseModule module;
  private final Provider<QMSwapDatabaseIndicatorCore> swapDatabaseIndicatorCoreProvider;

  /**
   * The asserts are active only when assertions are enabled.
   */
  public DatabaseModule_ProvidesSwapDatabaseIndicatorFactory(DatabaseModule module, Provider<QMSwapDatabaseIndicatorCore> swapDatabaseIndicatorCoreProvider) {  
    assert module != null;
    this.module = module;
    assert swapDatabaseIndicatorCoreProvider != null;
    this.swapDatabaseIndicatorCoreProvider = swapDatabaseIndicatorCoreProvider;
  }

  @Override
  public QMSwapDatabaseIndicator get() {  
    // Neither this factory nor the module creates or stores an indicator. Whether callers share
    // one therefore depends entirely on what the core provider returns, and a null throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providesSwapDatabaseIndicator(swapDatabaseIndicatorCoreProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<QMSwapDatabaseIndicator> create(DatabaseModule module, Provider<QMSwapDatabaseIndicatorCore> swapDatabaseIndicatorCoreProvider) {  
    return new DatabaseModule_ProvidesSwapDatabaseIndicatorFactory(module, swapDatabaseIndicatorCoreProvider);
  }
}
