/*
 * Parses and compares app versions. The string constructor starts from the default and replaces it
 * only when the string has at least two parts and the first two parse as integers. toString writes
 * the three parts back joined with dots.
 */
package com.dralatix.core.upgrade;

/**
 * App API version "major.minor.patch", e.g. "2.1.A": major and minor are numbers, patch is text.
 * A missing or unreadable version string gives the default version 0.0 with an empty patch.
 */
public class AppVersion implements Comparable<AppVersion> {

    private static final String SEPARATOR = ".";

    private int major;
    private int minor;
    private String patch;
    private boolean isDefault;

    public AppVersion(int major, int minor, String patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch == null ? "" : patch;
        this.isDefault = false;
    }

    public AppVersion(String version) {
        setDefault();
        if (version != null) {
            // The limit of 3 keeps any further dots in the patch: "2.1.A.B" gives major 2, minor 1
            // and patch "A.B", "2.1" gives an empty patch, and "2" stays default.
            String[] parts = version.trim().split("\\.", 3);
            if (parts.length >= 2) {
                try {
                    major = Integer.parseInt(parts[0].trim());
                    minor = Integer.parseInt(parts[1].trim());
                    patch = parts.length == 3 ? parts[2].trim() : "";
                    isDefault = false;
                } catch (NumberFormatException e) {
                    // A non-numeric major or minor, as in "2.x", drops anything already parsed and
                    // leaves the default.
                    setDefault();
                }
            }
        }
    }

    private void setDefault() {
        major = 0;
        minor = 0;
        patch = "";
        isDefault = true;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * True when the version was built from a missing or unreadable string.
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Compares major, then minor as numbers, then patch as text.
     */
    @Override
    public int compareTo(AppVersion other) {
        if (major != other.major) {
            return major < other.major ? -1 : 1;
        }
        if (minor != other.minor) {
            return minor < other.minor ? -1 : 1;
        }
        // Example: "2.1.A" against "2.1.B" gives a negative result, and the default 0.0 sorts
        // below every version whose major or minor is positive.
        return patch.compareTo(other.patch);
    }

    /**
     * The form read back by AppVersion(String), e.g. "2.1.A".
     */
    @Override
    public String toString() {
        // A default version prints as "0.0."; reading that back gives 0.0 with an empty patch, but
        // with isDefault false.
        return major + SEPARATOR + minor + SEPARATOR + patch;
    }
}
