package com.dralatix.utility;

import android.graphics.Bitmap;

/**
 * Bitmap conversions as an object, so that users can be given another implementation.
 */
public interface BitmapDrawableUtil {

    /**
     * @return the bitmap compressed for upload, or null when it cannot be compressed
     */
    byte[] convertBitmapToBytes(Bitmap bitmap);
}
