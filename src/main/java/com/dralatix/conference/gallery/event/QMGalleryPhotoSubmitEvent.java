/*
 * Carries one photo submission: the context, the bitmap, the message text, whether the photo came
 * from the camera, and the callback that is to receive a PhotoUploadResult. The constructor sets
 * every value and no setters exist, so they stay fixed after construction. The getters return the
 * stored references as they are.
 */
package com.dralatix.conference.gallery.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.dralatix.conference.gallery.model.PhotoUploadResult;
import com.dralatix.quickstart.configuration.QMCallback;

public class QMGalleryPhotoSubmitEvent {

    private boolean fromCamera;
    private Context context;
    private QMCallback<PhotoUploadResult> callback;
    /**
     * The empty default is always overwritten by the constructor, so passing null as content
     * leaves getMessage returning null.
     */
    private String mContent = "";
    private Bitmap mBitmap;

    public QMGalleryPhotoSubmitEvent(Context context, Bitmap bitmap, String content, boolean fromCamera, @NonNull QMCallback<PhotoUploadResult> callback) {
        this.context = context;
        mBitmap = bitmap;
        mContent = content;
        this.callback = callback;
        this.fromCamera = fromCamera;
    }

    public String getMessage() {
        return mContent;
    }

    public Context getContext() {
        return context;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }


    public boolean isFromCamera() {
        return fromCamera;
    }

    public QMCallback<PhotoUploadResult> getCallback() {
        return callback;
    }
}
