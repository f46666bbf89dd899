/*
 * Delegates compression to BitmapDrawableUtility.getBitmapBytes, returning null for a null bitmap
 * without calling the helper.
 */
package com.dralatix.utility;

import android.graphics.Bitmap;

/**
 * BitmapDrawableUtil over the static helpers of BitmapDrawableUtility.
 */
public class BitmapDrawableUtilImpl implements BitmapDrawableUtil {

    @Override
    public byte[] convertBitmapToBytes(Bitmap bitmap) {
        return bitmap == null ? null : BitmapDrawableUtility.getBitmapBytes(bitmap);
    }
}
