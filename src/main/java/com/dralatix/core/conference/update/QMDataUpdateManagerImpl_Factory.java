/*
 * Dagger factory that builds QMDataUpdateManagerImpl from eight providers, one per constructor
 * argument. create wraps the providers into a factory. Each get call asks every provider for a
 * value, passes the values on in constructor order and returns a new manager. Each manager built
 * this way registers itself on the event bus in its constructor.
 */
package com.dralatix.core.conference.update;

import android.content.Context;

import com.dralatix.core.conference.update.service.DatabaseEncryptionNetworkHelper;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QMDataUpdateManagerImpl_Factory implements Factory<QMDataUpdateManagerImpl> {
  /**
   * Each Provider is held rather than its value, so values are fetched at each get call instead of
   * when the factory is built.
   */
  private final Provider<Context> contextProvider;
  private final Provider<QMSwapDatabaseIndicator> swapDatabaseIndicatorProvider;
  private final Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider;
  private final Provider<QMDatabaseManager> dbManagerProvider;
  private final Provider<QMFileManager> fileManagerProvider;
  private final Provider<QMQuickEvent> quickEventProvider;
  private final Provider<DataUpdateStatusReporter> reporterProvider;
  private final Provider<DatabaseEncryptionNetworkHelper> encryptionNetworkHelperProvider;

  public QMDataUpdateManagerImpl_Factory(Provider<Context> contextProvider,
      Provider<QMSwapDatabaseIndicator> swapDatabaseIndicatorProvider,
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMDatabaseManager> dbManagerProvider,
      Provider<QMFileManager> fileManagerProvider,
      Provider<QMQuickEvent> quickEventProvider,
      Provider<DataUpdateStatusReporter> reporterProvider,
      Provider<DatabaseEncryptionNetworkHelper> encryptionNetworkHelperProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails only at the first get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert swapDatabaseIndicatorProvider != null;
    this.swapDatabaseIndicatorProvider = swapDatabaseIndicatorProvider;
    assert encryptionHelperProvider != null;
    this.encryptionHelperProvider = encryptionHelperProvider;
    assert dbManagerProvider != null;
    this.dbManagerProvider = dbManagerProvider;
    assert fileManagerProvider != null;
    this.fileManagerProvider = fileManagerProvider;
    assert quickEventProvider != null;
    this.quickEventProvider = quickEventProvider;
    assert reporterProvider != null;
    this.reporterProvider = reporterProvider;
    assert encryptionNetworkHelperProvider != null;
    this.encryptionNetworkHelperProvider = encryptionNetworkHelperProvider;
  }

  @Override
  public QMDataUpdateManagerImpl get() {
    // Arguments must stay in the constructor's parameter order; the QMQuickEvent value fills the
    // context, network helper and DAO provider roles inside the manager.
    return new QMDataUpdateManagerImpl(contextProvider.get(), swapDatabaseIndicatorProvider.get(), encryptionHelperProvider.get(), dbManagerProvider.get(), fileManagerProvider.get(), quickEventProvider.get(), reporterProvider.get(), encryptionNetworkHelperProvider.get());
  }

  public static Factory<QMDataUpdateManagerImpl> create(Provider<Context> contextProvider,
      Provider<QMSwapDatabaseIndicator> swapDatabaseIndicatorProvider,
      Provider<QMDatabaseEncryptionHelper> encryptionHelperProvider,
      Provider<QMDatabaseManager> dbManagerProvider,
      Provider<QMFileManager> fileManagerProvider,
      Provider<QMQuickEvent> quickEventProvider,
      Provider<DataUpdateStatusReporter> reporterProvider,
      Provider<DatabaseEncryptionNetworkHelper> encryptionNetworkHelperProvider) {
    // Same as calling the constructor, offered as a static entry point that returns the Factory
    // interface type.
    return new QMDataUpdateManagerImpl_Factory(contextProvider, swapDatabaseIndicatorProvider, encryptionHelperProvider, dbManagerProvider, fileManagerProvider, quickEventProvider, reporterProvider, encryptionNetworkHelperProvider);
  }
}
