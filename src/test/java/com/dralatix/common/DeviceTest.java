/*
 * Checks Device.isTablet on Robolectric's default configuration and on one with a smallest-width
 * qualifier, each test on a fresh application.
 */
package com.dralatix.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Device reads R.bool.isTablet through com.dralatix.common.R, whose fixed numbers
 * res/values/public.xml pins to the app's resources.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void aPhoneIsNoTablet() {
        // There is no @Config here, so the test runs on Robolectric's default phone-sized
        // configuration.
        assertFalse(Device.isTablet(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aScreenOf600dpIsATablet() {
        // The sw600dp qualifier sets the smallest screen width to exactly 600dp, so resources
        // qualified for that width apply and isTablet must turn true.
        assertTrue(Device.isTablet(RuntimeEnvironment.getApplication()));
    }
}
