/*
 * Declares the gallery's network operations: uploading a photo given either raw bytes or a Bitmap,
 * which reports a PhotoUploadResult plus integer progress, and reporting a photo by id, which
 * reports the id back through a string callback.
 */
package com.dralatix.conference.gallery.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralatix.conference.gallery.model.PhotoUploadResult;
import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Used to reach the service handling gallery
 */
public interface GalleryNetworkHelper {

    /**
     * Callers should treat progressCallback as optional; the shown implementation skips it when it
     * is null.
     */
    void uploadPhoto(Context context, byte[] bytes, String comments, final QMCallback<PhotoUploadResult> callback, QMCallback<Integer> progressCallback);

    void uploadPhoto(Context context, Bitmap bitmapImage, String comments, final QMCallback<PhotoUploadResult> callback, QMCallback<Integer> progressCallback);

    void reportPhoto(String photoId, QMCallback<String> callBack);
}
