/*
 * Dagger members injector for ApplicationInitialLoadActivity. It assigns the activity's three
 * @Inject fields from the providers it was built with, either all together through injectMembers
 * or one at a time through the static helpers.
 */
package com.dralatix.conference;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApplicationInitialLoadActivity_MembersInjector implements MembersInjector<ApplicationInitialLoadActivity> {
  public ApplicationInitialLoadActivity_MembersInjector(Provider<AppUpgrade> mAppUpgradeProvider, Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> dbManagerProvider) {  
    // These asserts only check when assertions are enabled at runtime; otherwise a null provider
    // fails later, at injection.
    assert mAppUpgradeProvider != null;
    this.mAppUpgradeProvider = mAppUpgradeProvider;
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
    assert dbManagerProvider != null;
    this.dbManagerProvider = dbManagerProvider;
  }

  @Override
  public void injectMembers(ApplicationInitialLoadActivity instance) {  
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether the activity gets a new or a shared object
    // depends on the provider's binding.
    instance.mAppUpgrade = mAppUpgradeProvider.get();
    instance.multiEventManager = multiEventManagerProvider.get();
    instance.dbManager = dbManagerProvider.get();
  }

  /**
   * Static factory matching the constructor; the argument order is upgrade, event manager, then
   * database manager.
   */
  public static MembersInjector<ApplicationInitialLoadActivity> create(Provider<AppUpgrade> mAppUpgradeProvider, Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> dbManagerProvider) {  
      return new ApplicationInitialLoadActivity_MembersInjector(mAppUpgradeProvider, multiEventManagerProvider, dbManagerProvider);
  }

  /**
   * Sets a single field from its provider, with no null check on the instance.
   */
  public static void injectMAppUpgrade(ApplicationInitialLoadActivity instance, Provider<AppUpgrade> mAppUpgradeProvider) {
    instance.mAppUpgrade = mAppUpgradeProvider.get();
  }

  public static void injectMultiEventManager(ApplicationInitialLoadActivity instance, Provider<QMMultiEventManager> multiEventManagerProvider) {
    instance.multiEventManager = multiEventManagerProvider.get();
  }

  public static void injectDbManager(ApplicationInitialLoadActivity instance, Provider<QMDatabaseManager> dbManagerProvider) {
    instance.dbManager = dbManagerProvider.get();
  }

  private final Provider<AppUpgrade> mAppUpgradeProvider;
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<QMDatabaseManager> dbManagerProvider;
}
