/*
 * Pairs a success flag with a bitmap in public, mutable fields. The upload helper fills the bitmap
 * even on failure, so a caller can keep or retry the image.
 */
package com.dralatix.conference.gallery.model;

import android.graphics.Bitmap;

/**
 * Holds a result of an action
 */
public class PhotoUploadResult {
    public boolean success;
    public Bitmap tempBitmap;

    public PhotoUploadResult(boolean success, Bitmap tempBitmap) {
        this.success = success;
        this.tempBitmap = tempBitmap;
    }
}
