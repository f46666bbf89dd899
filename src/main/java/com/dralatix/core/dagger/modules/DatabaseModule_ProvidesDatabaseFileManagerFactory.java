/*
 * Supplies QMDatabaseFileManager. It resolves a Context and a QMFileManagerCore from their
 * providers and passes both, in that order, to DatabaseModule.providesDatabaseFileManager.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesDatabaseFileManagerFactory implements Factory<QMDatabaseFileManager> {
  private final DatabaseModule module;
  private final Provider<Context> contextProvider;
  private final Provider<QMFileManagerCore> fileManagerCoreProvider;

  /**
   * Expects three non-null arguments, but the assert checks fire only when assertions are enabled.
   */
  public DatabaseModule_ProvidesDatabaseFileManagerFactory(DatabaseModule module, Provider<Context> contextProvider, Provider<QMFileManagerCore> fileManagerCoreProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert fileManagerCoreProvider != null;
    this.fileManagerCoreProvider = fileManagerCoreProvider;
  }

  @Override
  public QMDatabaseFileManager get() {  
    // Both providers are queried on each call, the context first and then the file manager core. A
    // new file manager results every time, and a null throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesDatabaseFileManager(contextProvider.get(), fileManagerCoreProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<QMDatabaseFileManager> create(DatabaseModule module, Provider<Context> contextProvider, Provider<QMFileManagerCore> fileManagerCoreProvider) {  
    return new DatabaseModule_ProvidesDatabaseFileManagerFactory(module, contextProvider, fileManagerCoreProvider);
  }
}
