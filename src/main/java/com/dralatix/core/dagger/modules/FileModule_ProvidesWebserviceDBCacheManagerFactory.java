/*
 * Supplies WebserviceCacheDBManager. It resolves a WebserviceCacheDBManagerImpl and returns it
 * unchanged through FileModule.providesWebserviceDBCacheManager.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FileModule_ProvidesWebserviceDBCacheManagerFactory implements Factory<WebserviceCacheDBManager> {
  private final FileModule module;
  private final Provider<WebserviceCacheDBManagerImpl> webServiceDBCacheManagerProvider;

  /**
   * The asserts run only when assertions are enabled; otherwise a null provider fails in get().
   */
  public FileModule_ProvidesWebserviceDBCacheManagerFactory(FileModule module, Provider<WebserviceCacheDBManagerImpl> webServiceDBCacheManagerProvider) {  
    assert module != null;
    this.module = module;
    assert webServiceDBCacheManagerProvider != null;
    this.webServiceDBCacheManagerProvider = webServiceDBCacheManagerProvider;
  }

  @Override
  public WebserviceCacheDBManager get() {  
    // Neither this factory nor the module keeps an instance, so sharing depends on the
    // implementation's own provider. A null throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesWebserviceDBCacheManager(webServiceDBCacheManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<WebserviceCacheDBManager> create(FileModule module, Provider<WebserviceCacheDBManagerImpl> webServiceDBCacheManagerProvider) {  
    return new FileModule_ProvidesWebserviceDBCacheManagerFactory(module, webServiceDBCacheManagerProvider);
  }
}
