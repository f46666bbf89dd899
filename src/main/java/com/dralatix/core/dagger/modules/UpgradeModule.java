/*
 * Exposes one AppUpgradeImpl under two interfaces, AppUpgrade and AppUpgradeInfo, by returning the
 * injected implementation unchanged from both methods.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeImpl;
import com.dralatix.core.upgrade.AppUpgradeInfo;

import dagger.Module;
import dagger.Provides;

@Module
public class UpgradeModule {

    @Provides
    AppUpgrade providesAppUpgrade(AppUpgradeImpl appUpgradeImpl) {
        return appUpgradeImpl;
    }

    /**
     * Returns the same object as the argument, typed as AppUpgradeInfo.
     */
    @Provides
    AppUpgradeInfo providesAppUpgradeAccessor(AppUpgradeImpl appUpgradeImpl) {
        return appUpgradeImpl;
    }

}
