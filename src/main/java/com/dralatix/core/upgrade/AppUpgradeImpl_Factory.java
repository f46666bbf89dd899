/*
 * Builds AppUpgradeImpl instances from seven providers, one for each constructor argument. Each
 * get call asks every provider for a value and constructs a new AppUpgradeImpl with them in
 * constructor order. create is a static shorthand that returns the same kind of factory as the
 * constructor.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.webservice.WebserviceCacheDBManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpgradeImpl_Factory implements Factory<AppUpgradeImpl> {
  /**
   * Each provider is final and set once in the constructor, and nothing else reassigns it.
   */
  private final Provider<Context> contextProvider;
  private final Provider<QMMultiEventDeepManager> meManagerProvider;
  private final Provider<QMDatabaseManager> databaseManagerProvider;
  private final Provider<QMSharedPreferenceDeepManager> spManagerProvider;
  private final Provider<AppUpgradeVersionManager> appUpgradeVersionProvider;
  private final Provider<QuickEventFileManager> qeFileManagerProvider;
  private final Provider<WebserviceCacheDBManager> webserviceManagerProvider;

  public AppUpgradeImpl_Factory(
      Provider<Context> contextProvider,
      Provider<QMMultiEventDeepManager> meManagerProvider,
      Provider<QMDatabaseManager> databaseManagerProvider,
      Provider<QMSharedPreferenceDeepManager> spManagerProvider,
      Provider<AppUpgradeVersionManager> appUpgradeVersionProvider,
      Provider<QuickEventFileManager> qeFileManagerProvider,
      Provider<WebserviceCacheDBManager> webserviceManagerProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails with a NullPointerException at get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert meManagerProvider != null;
    this.meManagerProvider = meManagerProvider;
    assert databaseManagerProvider != null;
    this.databaseManagerProvider = databaseManagerProvider;
    assert spManagerProvider != null;
    this.spManagerProvider = spManagerProvider;
    assert appUpgradeVersionProvider != null;
    this.appUpgradeVersionProvider = appUpgradeVersionProvider;
    assert qeFileManagerProvider != null;
    this.qeFileManagerProvider = qeFileManagerProvider;
    assert webserviceManagerProvider != null;
    this.webserviceManagerProvider = webserviceManagerProvider;
  }

  @Override
  public AppUpgradeImpl get() {
    // Nothing is cached, so each call builds a fresh instance. The argument order must match the
    // AppUpgradeImpl constructor, with databaseManagerProvider third and spManagerProvider fourth.
    return new AppUpgradeImpl(
        contextProvider.get(),
        meManagerProvider.get(),
        databaseManagerProvider.get(),
        spManagerProvider.get(),
        appUpgradeVersionProvider.get(),
        qeFileManagerProvider.get(),
        webserviceManagerProvider.get());
  }

  /**
   * Equivalent to calling the constructor, but returned as the Factory interface type.
   */
  public static Factory<AppUpgradeImpl> create(
      Provider<Context> contextProvider,
      Provider<QMMultiEventDeepManager> meManagerProvider,
      Provider<QMDatabaseManager> databaseManagerProvider,
      Provider<QMSharedPreferenceDeepManager> spManagerProvider,
      Provider<AppUpgradeVersionManager> appUpgradeVersionProvider,
      Provider<QuickEventFileManager> qeFileManagerProvider,
      Provider<WebserviceCacheDBManager> webserviceManagerProvider) {
    return new AppUpgradeImpl_Factory(
        contextProvider,
        meManagerProvider,
        databaseManagerProvider,
        spManagerProvider,
        appUpgradeVersionProvider,
        qeFileManagerProvider,
        webserviceManagerProvider);
  }
}
