/*
 * Checks a runtime permission and, when it is missing, starts RuntimePermissionActivity with the
 * permission and a ResultReceiver as extras. The activity reports back through one of the RESULT
 * codes. The receiver runs on the main looper, shows the settings dialog for a permanent denial
 * and then calls the callback. When the permission is already held, the callback runs at once on
 * the calling thread and no activity starts.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

/**
 * Asks for a runtime permission when it is not granted yet, through RuntimePermissionActivity,
 * and tells the callback on the main thread whether it is granted. When the user has denied it
 * for good, the callback gets false and, on an activity, a dialog offers the app's settings.
 */
public class RuntimePermissionUtility {

    /**
     * Result codes sent by RuntimePermissionActivity.
     */
    static final int RESULT_GRANTED = -1;
    static final int RESULT_DENIED = 0;
    static final int RESULT_DENIED_PERMANENTLY = 1;

    /**
     * RuntimePermissionActivity must read its extras under these same keys.
     */
    static final String EXTRA_PERMISSION = "activityArgument";
    static final String EXTRA_RESULT_RECEIVER = "activityIsCalledForReturn";

    private RuntimePermissionUtility() {
    }

    public static boolean checkIfGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestIfNeeded(final Context context, final Localer localer, String permission, final QMCallback<Boolean> callback) {
        // Already granted: the callback runs synchronously on the caller's thread, not posted to
        // the main thread.
        if (checkIfGranted(context, permission)) {
            if (callback != null) {
                callback.done(true, null);
            }
            return;
        }

        // The main-looper Handler makes onReceiveResult run on the main thread, whichever thread
        // asked.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The dialog comes before the callback. Both denial codes give the callback false,
                // since only RESULT_GRANTED counts as true.
                if (resultCode == RESULT_DENIED_PERMANENTLY) {
                    showPermissionDeniedDialog(context, localer);
                }
                if (callback != null) {
                    callback.done(resultCode == RESULT_GRANTED, null);
                }
            }
        };

        Intent intent = new Intent(context, RuntimePermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permission);
        intent.putExtra(EXTRA_RESULT_RECEIVER, receiver);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only an activity can show the dialog; elsewhere the denial goes by silently.
     */
    private static void showPermissionDeniedDialog(final Context context, Localer localer) {
        // A finishing activity can no longer show a dialog, and without a localer there is no text
        // to show.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing() || localer == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(localer.getString(L.ALERT_PERMISSION_DENIED))
                .setPositiveButton(localer.getString(L.LABEL_APPLICATION_SETTINGS), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(settings);
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .show();
    }
}
