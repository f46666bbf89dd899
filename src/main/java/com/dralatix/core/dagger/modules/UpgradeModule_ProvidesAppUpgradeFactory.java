/*
 * Supplies AppUpgrade by taking an AppUpgradeImpl from its provider and returning it unchanged
 * through UpgradeModule.providesAppUpgrade. The object's identity therefore comes from the
 * AppUpgradeImpl provider, which this factory asks again on every get().
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UpgradeModule_ProvidesAppUpgradeFactory implements Factory<AppUpgrade> {
  private final UpgradeModule module;
  private final Provider<AppUpgradeImpl> appUpgradeImplProvider;

  public UpgradeModule_ProvidesAppUpgradeFactory(
      UpgradeModule module,
      Provider<AppUpgradeImpl> appUpgradeImplProvider) {  
    assert module != null;
    this.module = module;
    assert appUpgradeImplProvider != null;
    this.appUpgradeImplProvider = appUpgradeImplProvider;
  }

  @Override
  public AppUpgrade get() {  
    // A null AppUpgradeImpl passes straight through the module and makes checkNotNull throw
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesAppUpgrade(appUpgradeImplProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppUpgrade> create(
      UpgradeModule module,
      Provider<AppUpgradeImpl> appUpgradeImplProvider) {  
    return new UpgradeModule_ProvidesAppUpgradeFactory(module, appUpgradeImplProvider);
  }
}
