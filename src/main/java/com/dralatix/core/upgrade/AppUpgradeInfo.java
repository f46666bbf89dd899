/*
 * Declares read access to the detected and most recently recorded upgrade statuses.
 */
package com.dralatix.core.upgrade;

public interface AppUpgradeInfo {

    public AppUpgradeStatus getAppUpgradeStatus();

    public AppUpgradeStatus getMostRecentUpgradeStatus();

}
