/*
 * Declares the upgrade contract: run the upgrade, then persist the current version info.
 */
package com.dralatix.core.upgrade;

public interface AppUpgrade extends AppUpgradeInfo {

    public boolean upgrade();

    public void updateVersionInfo();

}
