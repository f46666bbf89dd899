/*
 * Builds an image-capture intent that writes its photo to a URI the caller supplies, once the
 * camera runtime permission is granted. getChoosePhotoFromCamera asks RuntimePermissionUtility for
 * the permission and passes the built intent to the callback with a null error. When the
 * permission result is false, the callback is never invoked. handleCameraNotAvailable only logs a
 * warning for the given context and object.
 */
package com.dralatix.utility;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.Localer;

public class CameraUtility {

    public static void getChoosePhotoFromCamera(
            final @NonNull Context context,
            Localer localer,
            final @NonNull Uri tempFileUri,
            final @NonNull QMCallback<Intent> callback) {
        String permission = Manifest.permission.CAMERA;
        RuntimePermissionUtility.requestIfNeeded(context, localer, permission, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                if (aBoolean) {
                    callback.done(getCameraIntent(context, tempFileUri), null);
                }
            }
        });
    }

    public static void handleCameraNotAvailable(@NonNull QMContext qmContext, @NonNull Object object) {
        QL.with(qmContext, object).w("no camera activity is available in this device, might need a ui here");
    }

    private static Intent getCameraIntent(Context context, Uri tempFileUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output URI extra is added only when some activity can handle image capture, but the
        // intent is returned either way, so the caller may get an intent with no handler.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
        }
        // The read and write grants let the camera app write into the supplied URI and let the
        // caller read it back.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
