/*
 * Dagger factory that builds QuickEventFileManager instances from five providers. Each get() call
 * asks every provider for its current value and passes the values to the constructor in its
 * parameter order, so each call yields a new manager. create() is a static way to obtain the same
 * factory.
 */
package com.dralatix.snap;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuickEventFileManager_Factory implements Factory<QuickEventFileManager> {
  private final Provider<Context> contextProvider;

  private final Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider;

  private final Provider<QMMultiEventManager> multiEventManagerProvider;

  private final Provider<QMDatabaseManager> dbManagerProvider;

  private final Provider<QMFileManager> fileManagerProvider;

  /**
   * Asserts that each provider is non-null, which takes effect only when Java assertions are
   * enabled. The providers are stored and are not queried until get().
   */
  public QuickEventFileManager_Factory(Provider<Context> contextProvider,
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<QMDatabaseManager> dbManagerProvider,
      Provider<QMFileManager> fileManagerProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert encryptionHelperProvider != null;
    this.encryptionHelperProvider = encryptionHelperProvider;
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
    assert dbManagerProvider != null;
    this.dbManagerProvider = dbManagerProvider;
    assert fileManagerProvider != null;
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public QuickEventFileManager get() {
    // Argument order must match QuickEventFileManager's constructor: context, encryption helper,
    // multi-event manager, database manager, file manager.
    return new QuickEventFileManager(
        contextProvider.get(),
        encryptionHelperProvider.get(),
        multiEventManagerProvider.get(),
        dbManagerProvider.get(),
        fileManagerProvider.get());
  }

  /**
   * Returns a new factory built with the constructor, typed as the Factory interface.
   */
  public static Factory<QuickEventFileManager> create(Provider<Context> contextProvider,
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMMultiEventManager> multiEventManagerProvider,
      Provider<QMDatabaseManager> dbManagerProvider,
      Provider<QMFileManager> fileManagerProvider) {
    return new QuickEventFileManager_Factory(
        contextProvider,
        encryptionHelperProvider,
        multiEventManagerProvider,
        dbManagerProvider,
        fileManagerProvider);
  }
}
