/*
 * Supplies QMDatabaseEncryptionHelper. It resolves a Context and a QMDatabaseFileManager and
 * passes them to DatabaseModule.providesEncryptionHelper, which pairs the file manager with a
 * preferences store built from the context.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesEncryptionHelperFactory implements Factory<QMDatabaseEncryptionHelper> {
  private final DatabaseModule module;
  private final Provider<Context> contextProvider;
  private final Provider<QMDatabaseFileManager> fileManagerProvider;

  /**
   * The asserts guard against null only when assertions are enabled.
   */
  public DatabaseModule_ProvidesEncryptionHelperFactory(DatabaseModule module, Provider<Context> contextProvider, Provider<QMDatabaseFileManager> fileManagerProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert fileManagerProvider != null;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public QMDatabaseEncryptionHelper get() {  
    // Each get() resolves both dependencies again and yields a new helper with its own preferences
    // wrapper. A null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesEncryptionHelper(contextProvider.get(), fileManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<QMDatabaseEncryptionHelper> create(DatabaseModule module, Provider<Context> contextProvider, Provider<QMDatabaseFileManager> fileManagerProvider) {  
    return new DatabaseModule_ProvidesEncryptionHelperFactory(module, contextProvider, fileManagerProvider);
  }
}
