/*
 * Dagger members injector for the helper: it copies values from the two providers into the
 * helper's package-private @Inject fields. injectMembers sets both fields and throws
 * NullPointerException for a null target. The static inject methods set one field each. Each
 * injection calls get() on its provider, so whether instances are shared depends on how the
 * providers are scoped. The constructor asserts only run when assertions are enabled.
 */
package com.dralatix.quickstart.service;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContainerQuickEventDownloaderHelper_MembersInjector implements MembersInjector<ContainerQuickEventDownloaderHelper> {
  private final Provider<QMMultiEventManager> multiEventManagerProvider;
  private final Provider<QMDatabaseManager> databaseManagerProvider;

  public ContainerQuickEventDownloaderHelper_MembersInjector(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> databaseManagerProvider) {  
    assert multiEventManagerProvider != null;
    this.multiEventManagerProvider = multiEventManagerProvider;
    assert databaseManagerProvider != null;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  public static MembersInjector<ContainerQuickEventDownloaderHelper> create(Provider<QMMultiEventManager> multiEventManagerProvider, Provider<QMDatabaseManager> databaseManagerProvider) {  
      return new ContainerQuickEventDownloaderHelper_MembersInjector(multiEventManagerProvider, databaseManagerProvider);
  }

  @Override
  public void injectMembers(ContainerQuickEventDownloaderHelper instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.multiEventManager = multiEventManagerProvider.get();
    instance.databaseManager = databaseManagerProvider.get();
  }

  public static void injectMultiEventManager(ContainerQuickEventDownloaderHelper instance, Provider<QMMultiEventManager> multiEventManagerProvider) {  
    instance.multiEventManager = multiEventManagerProvider.get();
  }

  public static void injectDatabaseManager(ContainerQuickEventDownloaderHelper instance, Provider<QMDatabaseManager> databaseManagerProvider) {  
    instance.databaseManager = databaseManagerProvider.get();
  }
}
