/*
 * Fills the three dependency fields of a ContainerMainFragmentActivity from providers given at
 * construction. injectMembers sets all three fields in one call, and the static inject methods set
 * one field each from a provider passed in directly.
 */
package com.dralatix.snap;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.upgrade.AppUpgradeInfo;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContainerMainFragmentActivity_MembersInjector implements MembersInjector<ContainerMainFragmentActivity> {
  /**
   * Each provider is queried on every injection, so the value a field gets depends on what that
   * provider returns at that moment.
   */
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<AppUpgradeInfo> mAppUpgradeInfoProvider;
  private final Provider<QMDatabaseManager> dbManagerProvider;

  public ContainerMainFragmentActivity_MembersInjector(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<AppUpgradeInfo> mAppUpgradeInfoProvider, Provider<QMDatabaseManager> dbManagerProvider) {  
    // These asserts run only when assertions are enabled; otherwise null providers are stored and
    // fail later in get().
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
    assert mAppUpgradeInfoProvider != null;
    this.mAppUpgradeInfoProvider = mAppUpgradeInfoProvider;
    assert dbManagerProvider != null;
    this.dbManagerProvider = dbManagerProvider;
  }

  public static MembersInjector<ContainerMainFragmentActivity> create(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<AppUpgradeInfo> mAppUpgradeInfoProvider, Provider<QMDatabaseManager> dbManagerProvider) {  
      return new ContainerMainFragmentActivity_MembersInjector(multiEventManagerProvider, mAppUpgradeInfoProvider, dbManagerProvider);
  }

  @Override
  public void injectMembers(ContainerMainFragmentActivity instance) {  
    // Only injectMembers checks for a null target; the static single-field methods would throw on
    // the field access instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.multiEventManager = multiEventManagerProvider.get();
    instance.mAppUpgradeInfo = mAppUpgradeInfoProvider.get();
    instance.dbManager = dbManagerProvider.get();
  }

  /**
   * Unlike injectMembers, this sets only multiEventManager and leaves the other two fields as they
   * are.
   */
  public static void injectMultiEventManager(ContainerMainFragmentActivity instance, Provider<QMMultiEventManager> multiEventManagerProvider) {
    instance.multiEventManager = multiEventManagerProvider.get();
  }

  public static void injectMAppUpgradeInfo(ContainerMainFragmentActivity instance, Provider<AppUpgradeInfo> mAppUpgradeInfoProvider) {
    instance.mAppUpgradeInfo = mAppUpgradeInfoProvider.get();
  }

  public static void injectDbManager(ContainerMainFragmentActivity instance, Provider<QMDatabaseManager> dbManagerProvider) {
    instance.dbManager = dbManagerProvider.get();
  }
}
