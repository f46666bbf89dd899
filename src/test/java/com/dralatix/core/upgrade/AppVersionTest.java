/*
 * Checks AppUpgradeVersionManager's stored version on a fresh app and after a version has been
 * written. Also checks AppVersion ordering: major first, then minor, then the patch part, with a
 * string form that parses to the same value as the three-part constructor.
 */
package com.dralatix.core.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    @Test
    public void theStoredVersionReadsBackAndComparesByMajorMinorThenPatch() {
        AppUpgradeVersionManager versions = new AppUpgradeVersionManager(RuntimeEnvironment.getApplication());
        // nothing stored yet: AppUpgradeImpl would treat a default previous version as "unset"
        assertFalse(versions.hasPreviousVersion());
        assertTrue(versions.getPreviousAppVersion().isDefault());

        // as QMApplication.runPreUpgrade marks a pre-4.2 install
        versions.setAppVersion(new AppVersion(2, 1, "A"));
        versions.setBuildNumber("1");
        versions.setRevisionNumber(1);
        // hasPreviousVersion turns true after the version, build number and revision have all been
        // written.
        assertTrue(versions.hasPreviousVersion());

        AppVersion stored = versions.getAppVersion();
        assertFalse(stored.isDefault());
        assertEquals(2, stored.getMajor());
        assertEquals(1, stored.getMinor());
        // "2.1.A" parses to a version equal to AppVersion(2, 1, "A"), so the string parser and the
        // three-part constructor agree.
        assertEquals(0, stored.compareTo(new AppVersion("2.1.A")));
        assertTrue(stored.compareTo(new AppVersion("2.1.B")) < 0);
        assertTrue(stored.compareTo(new AppVersion("2.10.A")) < 0);
        assertTrue(stored.compareTo(new AppVersion("3.0.A")) < 0);
    }

    @Test
    public void anUnreadableVersionIsTheDefault() {
        // A non-numeric part and a single part both give the default version rather than an
        // exception.
        assertTrue(new AppVersion("two.one").isDefault());
        assertTrue(new AppVersion("5").isDefault());
    }
}
