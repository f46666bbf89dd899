/*
 * Fills the two injected fields of SingleEventFragmentActivity from Dagger providers. create or
 * the constructor stores the providers, and injectMembers calls get on each one every time it
 * injects an instance. The fields are package-private, so this class must stay in the same
 * package.
 */
package com.dralatix.snap;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleEventFragmentActivity_MembersInjector implements MembersInjector<SingleEventFragmentActivity> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<QMDatabaseManager> dbManagerProvider;

  /**
   * The asserts check for null providers only when Java assertions are enabled.
   */
  public SingleEventFragmentActivity_MembersInjector(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> dbManagerProvider) {  
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
    assert dbManagerProvider != null;
    this.dbManagerProvider = dbManagerProvider;
  }

  public static MembersInjector<SingleEventFragmentActivity> create(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> dbManagerProvider) {  
      return new SingleEventFragmentActivity_MembersInjector(multiEventManagerProvider, dbManagerProvider);
  }

  @Override
  public void injectMembers(SingleEventFragmentActivity instance) {  
    // A null activity is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.multiEventManager = multiEventManagerProvider.get();
    instance.dbManager = dbManagerProvider.get();
  }

  /**
   * These static helpers set one field each, for callers that inject fields separately.
   */
  public static void injectMultiEventManager(SingleEventFragmentActivity instance, Provider<QMMultiEventManager> multiEventManagerProvider) {  
    instance.multiEventManager = multiEventManagerProvider.get();
  }

  public static void injectDbManager(SingleEventFragmentActivity instance, Provider<QMDatabaseManager> dbManagerProvider) {  
    instance.dbManager = dbManagerProvider.get();
  }
}
