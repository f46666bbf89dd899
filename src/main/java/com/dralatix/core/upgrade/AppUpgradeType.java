package com.dralatix.core.upgrade;

/**
 * Kind of upgrade found between the stored and the running version. The names are stored in
 * preferences (previousUpgradeType), so renaming one changes stored data.
 */
public enum AppUpgradeType {
    /**
     * No upgrade, or a fresh install.
     */
    none,
    /**
     * A previous install whose stored version could not be read.
     */
    unset,
    /**
     * Higher patch, revision or build number.
     */
    patch,
    /**
     * Higher minor version.
     */
    minor,
    /**
     * Higher major version.
     */
    major
}
