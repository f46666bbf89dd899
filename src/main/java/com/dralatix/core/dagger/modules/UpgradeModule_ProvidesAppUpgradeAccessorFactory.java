/*
 * Supplies AppUpgradeInfo by taking an AppUpgradeImpl from its provider and passing it through
 * UpgradeModule.providesAppUpgradeAccessor, which returns it as is. Whether separate get() calls
 * see one shared object depends only on the AppUpgradeImpl provider. The same holds for whether
 * this factory and the AppUpgrade factory share one object.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UpgradeModule_ProvidesAppUpgradeAccessorFactory implements Factory<AppUpgradeInfo> {
  private final UpgradeModule module;
  private final Provider<AppUpgradeImpl> appUpgradeImplProvider;

  public UpgradeModule_ProvidesAppUpgradeAccessorFactory(
      UpgradeModule module,
      Provider<AppUpgradeImpl> appUpgradeImplProvider) {  
    assert module != null;
    this.module = module;
    assert appUpgradeImplProvider != null;
    this.appUpgradeImplProvider = appUpgradeImplProvider;
  }

  @Override
  public AppUpgradeInfo get() {  
    // The module returns its argument directly, so checkNotNull throws NullPointerException if the
    // provider yields null.
    return Preconditions.checkNotNull(
        module.providesAppUpgradeAccessor(appUpgradeImplProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppUpgradeInfo> create(
      UpgradeModule module,
      Provider<AppUpgradeImpl> appUpgradeImplProvider) {  
    return new UpgradeModule_ProvidesAppUpgradeAccessorFactory(module, appUpgradeImplProvider);
  }
}
