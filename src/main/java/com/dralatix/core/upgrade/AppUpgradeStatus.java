/*
 * Mutable result whose fields are package-private, so code in this package may set them directly;
 * only the upgrade type has a getter.
 */
package com.dralatix.core.upgrade;

/**
 * Result of an upgrade check: the type and the versions upgraded from and to.
 */
public class AppUpgradeStatus {

    AppUpgradeType upgradeType;
    AppVersion fromVersion;
    AppVersion toVersion;

    public AppUpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(AppUpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setFromVersion(AppVersion fromVersion) {
        this.fromVersion = fromVersion;
    }

    public void setToVersion(AppVersion toVersion) {
        this.toVersion = toVersion;
    }
}
