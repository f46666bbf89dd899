/*
 * Static helpers for the photo upload screen. One decodes a preview bitmap, retrying at coarser
 * sampling when memory runs out. One animates a view's rotation and keeps the running angle in the
 * view's tag. Others start the upload through the gallery component and supply the callback that
 * finishes it. showUploadProgressDialog and dismissUploadProgressDialog find the same dialog
 * through DIALOG_TAG_UPLOAD_PHOTO, and the callback from getUploadCallback dismisses that dialog
 * on both success and failure.
 */
package com.dralatix.conference.gallery.view.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryOnPhotoUploadedEvent;
import com.dralatix.conference.gallery.model.PhotoUploadResult;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

import java.io.IOException;
import java.io.InputStream;

public class GalleryPhotoUploadHelper {

    private static final String DIALOG_TAG_UPLOAD_PHOTO = "PhotoUpload";
    /**
     * Tries inSampleSize 1, 2, 3 and 4 in turn, reopening the stream each time. An
     * OutOfMemoryError moves on to the next size. An IOException stops at once. The result is null
     * if all four attempts yield no bitmap. Example: a photo that runs out of memory at sizes 1
     * and 2 is returned as decoded at size 3.
     */
    public static Bitmap getPreviewBitmap(Context context, QMContext qmContext, Uri imageFileUri){
        Bitmap bitmap = null;
        int imageUploadingSamplingRate = 1;
        while(bitmap == null && imageUploadingSamplingRate <= 4){
            InputStream inputStream = null;
            boolean failed = false;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = imageUploadingSamplingRate;
                bitmap = null;
                inputStream = BitmapDrawableUtility.getImageFileInputStream(context, imageFileUri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                float rotation = BitmapDrawableUtility.getRotationForImageUri(context, qmContext, imageFileUri);
                if(rotation != 0){
                    Bitmap temp = bitmap;
                    bitmap = BitmapDrawableUtility.rotateBitmap(temp, rotation);
                    // Frees the unrotated decode once the rotated bitmap has replaced it, so only
                    // one large bitmap stays referenced.
                    temp.recycle();
                }
            } catch (OutOfMemoryError e) {
                // retried below with a larger sample size
            } catch (IOException e) {
                QL.with(qmContext, context).d("Making preview bitmap failed:", e);
                failed = true;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // a read failure ends the attempts with whatever was decoded
            if (failed || bitmap != null) {
                return bitmap;
            }
            // A decode that returns null without throwing also reaches this line, so unreadable
            // data is retried at every sample size before null is returned.
            imageUploadingSamplingRate++;
        }
        return bitmap;
    }

    /**
     * The view's tag holds the cumulative angle. The animation runs from that angle to the angle
     * plus degree, and fill-after keeps the final pose. Example: tag 270 and degree 90 animates
     * from 270 to 360 and then stores 0. The next +90 animates from 0 to 90, which looks
     * continuous because 360 and 0 are the same pose.
     */
    public static void setRotation(final View view, int degree){
        try {
            final int imageRotationDegree;
            // A view that has never been rotated has no tag and starts at 0.
            if(view.getTag() == null)
                imageRotationDegree = 0;
            else
                imageRotationDegree = (Integer) view.getTag();
            RotateAnimation rotateAnimation = new RotateAnimation(imageRotationDegree, imageRotationDegree + degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(100);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            int mRotationInt = imageRotationDegree + degree;
            // Any nonzero multiple of 360, including negative ones such as -360, is stored as 0 so
            // the tag does not grow without limit.
            if (mRotationInt != 0 && mRotationInt % 360 == 0) {
                mRotationInt = 0;
            }
            view.setTag(mRotationInt);
            view.startAnimation(rotateAnimation);
        }catch (OutOfMemoryError oome){
            oome.printStackTrace();
        }
    }

    /**
     * The analytics event is reported as soon as the upload is started, before the callback
     * reports success or failure.
     */
    public static void submitPhoto(Context context, QMQuickEvent qmQuickEvent, QMGalleryComponent component, Bitmap bitmap, String caption, QMCallback<PhotoUploadResult> callback){
        component.uploadPhoto(context,bitmap, caption, callback, null);
        qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(QMGalleryComponent.getComponentName(), "sent:primary");
    }

    /**
     * UI work is posted through runOnUiThread, so done may be invoked from a background thread.
     * result is dereferenced before e is checked, so it must be non-null even when an error is
     * passed.
     */
    public static QMCallback<PhotoUploadResult> getUploadCallback(QMFragment fragment, Localer localer) {
        return new QMCallback<PhotoUploadResult>() {
            @Override
            public void done(final PhotoUploadResult result, Exception e) {
                // The temporary bitmap is released on both outcomes.
                if(result.tempBitmap != null && !result.tempBitmap.isRecycled()) {
                    result.tempBitmap.recycle();
                }
                if (e == null && result.success) {
                            fragment.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The order is: remove the progress dialog, confirm with a
                                    // toast, post the uploaded event so listeners can react, then
                                    // leave the upload screen.
                                    dismissUploadProgressDialog(fragment);
                                    ActivityUtility.showShortToastMessage(fragment.getContext(), localer.getString(L.ALERT_PHOTO_UPLOAD_DONE_MESSAGE));
                                    QMGalleryOnPhotoUploadedEvent galleryEvent = new QMGalleryOnPhotoUploadedEvent();
                                    QMEventBus.getInstance().post(galleryEvent);
                                    fragment.requestReturnToPreviousState();
                                }
                            });

                } else {
                    fragment.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissUploadProgressDialog(fragment);
                            ActivityUtility.showShortToastMessage(fragment.getContext(), localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    });
                }
            }
        };
    }

    public static void showUploadProgressDialog(QMFragment fragment, Localer localer) {
        QMProgressDialogFragment progressDialogFragment = QMProgressDialogFragment.newInstance(localer.getString(L.LABEL_ACTIVITY_INDICATOR_UPLOAD_PHOTO));
        fragment.launchDialog(progressDialogFragment,DIALOG_TAG_UPLOAD_PHOTO);
    }

    public static void dismissUploadProgressDialog(QMFragment fragment) {
        // When no dialog is registered under the tag, because it was never shown or was already
        // removed, nothing happens.
        Fragment frag = fragment.getFragmentManager().findFragmentByTag(DIALOG_TAG_UPLOAD_PHOTO);
        if (frag != null) {
            // commitAllowingStateLoss lets the removal go through even after the fragment's state
            // has been saved, for example when the upload finishes while the screen is in the
            // background.
            fragment.getFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

}
