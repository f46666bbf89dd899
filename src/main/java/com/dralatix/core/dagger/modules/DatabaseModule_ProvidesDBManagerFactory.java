/*
 * Supplies QMDatabaseManager by passing the injected Context to DatabaseModule.providesDBManager.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesDBManagerFactory implements Factory<QMDatabaseManager> {
  private final DatabaseModule module;
  private final Provider<Context> contextProvider;

  /**
   * Both asserts run only when assertions are enabled.
   */
  public DatabaseModule_ProvidesDBManagerFactory(DatabaseModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMDatabaseManager get() {  
    // This factory keeps no instance: each get() calls the module, which builds a new
    // QMDatabaseManagerImpl. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesDBManager(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<QMDatabaseManager> create(DatabaseModule module, Provider<Context> contextProvider) {  
    return new DatabaseModule_ProvidesDBManagerFactory(module, contextProvider);
  }
}
