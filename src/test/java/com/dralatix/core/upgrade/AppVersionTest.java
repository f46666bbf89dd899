package com.dralatix.core.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    @Test
    public void storedFormReadsBackAndComparesByMajorMinorThenPatch() {
        // QMApplication.runPreUpgrade stores 2.1.A; AppUpgradeVersionManager reads it back
        AppVersion stored = new AppVersion(new AppVersion(2, 1, "A").toString());
        assertFalse(stored.isDefault());
        assertEquals(2, stored.getMajor());
        assertEquals(1, stored.getMinor());

        assertTrue(stored.compareTo(new AppVersion("2.1.B")) < 0);
        assertTrue(stored.compareTo(new AppVersion("2.10.A")) < 0);
        assertTrue(stored.compareTo(new AppVersion("3.0.A")) < 0);
        assertEquals(0, stored.compareTo(new AppVersion("2.1.A")));
    }

    @Test
    public void aMissingOrUnreadableVersionIsTheDefault() {
        // AppUpgradeImpl turns a default stored version into the "unset" upgrade type
        assertTrue(new AppVersion((String) null).isDefault());
        assertTrue(new AppVersion("two.one").isDefault());
        assertTrue(new AppVersion("5").isDefault());
    }
}
