/*
 * Supplies QMFileManager by passing the injected Context to FileModule.providesFileManager.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.tools.file.QMFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FileModule_ProvidesFileManagerFactory implements Factory<QMFileManager> {
  private final FileModule module;
  private final Provider<Context> contextProvider;

  /**
   * The asserts are checked only with assertions enabled.
   */
  public FileModule_ProvidesFileManagerFactory(FileModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public QMFileManager get() {  
    // Every call builds a new QMFileManagerCore. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesFileManager(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<QMFileManager> create(FileModule module, Provider<Context> contextProvider) {  
    return new FileModule_ProvidesFileManagerFactory(module, contextProvider);
  }
}
