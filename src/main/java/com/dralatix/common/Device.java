/*
 * Reads a boolean resource that marks the device as a tablet, and falls back to false when that
 * lookup fails.
 */
package com.dralatix.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * A utility for determining general device attributes.
 */
public class Device {
    private static final String TAG = Device.class.getSimpleName();

    /**
     * Determines whether or not this device is considered a tablet.
     *
     * @param context
     * @return true if a tablet, false otherwise
     */
    public static boolean isTablet(@NonNull Context context) {
        boolean isTablet = false;

        try {
            // Any failure, such as the resource being absent, is logged at debug level and leaves
            // the result false, so callers never see an exception.
            isTablet = context.getResources().getBoolean(R.bool.isTablet);
        } catch (Exception e) {
            Log.d(TAG, "unable to determine isTablet", e);
        }

        return isTablet;
    }
}
