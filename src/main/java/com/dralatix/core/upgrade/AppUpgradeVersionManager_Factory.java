/*
 * Supplies a new AppUpgradeVersionManager on each get call, built from the value of the context
 * provider.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpgradeVersionManager_Factory implements Factory<AppUpgradeVersionManager> {
  private final Provider<Context> contextProvider;

  public AppUpgradeVersionManager_Factory(Provider<Context> contextProvider) {  
    // Checked only when Java assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUpgradeVersionManager get() {  
    return new AppUpgradeVersionManager(contextProvider.get());
  }

  public static Factory<AppUpgradeVersionManager> create(
      Provider<Context> contextProvider) {    
    return new AppUpgradeVersionManager_Factory(contextProvider);
  }
}
