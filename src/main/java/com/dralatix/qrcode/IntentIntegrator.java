/*
 * initiateScan builds a SCAN intent limited to QR codes and asks the package manager which
 * installed app can handle it. If an app can, it starts that app for a result; if none can, it
 * shows an install dialog. The outcome later arrives in the caller's onActivityResult, where the
 * static parser turns the result extras into an IntentResult. An instance only keeps the activity
 * that starts the scan; all other state is constant.
 */
package com.dralatix.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.List;

/**
 * Scans a QR code through the Barcode Scanner app (ZXing) by intent. initiateScan starts the
 * scanner, whose result comes back to onActivityResult with {@link #REQUEST_CODE}, where
 * {@link #parseActivityResult(int, int, Intent)} reads it. When no scanner app is installed, a
 * dialog offers to install one; the dialog's texts come from the event's Localer.
 */
public class IntentIntegrator {

    /**
     * Request code of the scan, 0x0000c0de, used so as not to collide with other request codes.
     */
    public static final int REQUEST_CODE = 0x0000c0de;

    /**
     * The scanner app's package, used both in the scan action and in the market link.
     */
    public static final String BS_PACKAGE = "com.google.zxing.client.android";
    private static final String SCAN_ACTION = BS_PACKAGE + ".SCAN";
    /**
     * An extra key and its value that restrict the scanner to QR codes.
     */
    private static final String SCAN_MODE = "SCAN_MODE";
    private static final String QR_CODE_MODE = "QR_CODE_MODE";

    /**
     * Extra keys on the scanner's result intent; parseActivityResult reads each one.
     */
    private static final String RESULT = "SCAN_RESULT";
    private static final String RESULT_FORMAT = "SCAN_RESULT_FORMAT";
    private static final String RESULT_BYTES = "SCAN_RESULT_BYTES";
    private static final String RESULT_ORIENTATION = "SCAN_RESULT_ORIENTATION";
    private static final String RESULT_ERROR_CORRECTION_LEVEL = "SCAN_RESULT_ERROR_CORRECTION_LEVEL";

    /**
     * The activity whose startActivityForResult launches the scanner and therefore receives the
     * result.
     */
    private final Activity activity;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts a QR code scan for the activity.
     *
     * @return the install dialog shown when no scanner app is installed, else null
     */
    public static AlertDialog initiateScan(Activity activity, Localer localer) {
        // The cast picks the instance overload that takes a Context, so the activity both starts
        // the scan and hosts the dialog.
        return new IntentIntegrator(activity).initiateScan((Context) activity, localer);
    }

    /**
     * Starts a QR code scan; the result goes to {@link #startActivityForResult(Intent, int)}'s
     * receiver.
     *
     * @param context the context the install dialog is shown on
     * @return the install dialog shown when no scanner app is installed, else null
     */
    public AlertDialog initiateScan(Context context, Localer localer) {
        Intent intentScan = new Intent(SCAN_ACTION);
        intentScan.addCategory(Intent.CATEGORY_DEFAULT);
        intentScan.putExtra(SCAN_MODE, QR_CODE_MODE);

        // Checking first avoids an ActivityNotFoundException from startActivityForResult when no
        // app handles the action.
        String targetAppPackage = findTargetAppPackage(context, intentScan);
        if (targetAppPackage == null) {
            return showDownloadDialog(context, localer);
        }
        // Setting the package sends the intent to that one app.
        intentScan.setPackage(targetAppPackage);
        // With clear-top, an earlier scanner activity is brought forward rather than stacked; with
        // clear-when-task-reset, the scanner is removed when the task is reset.
        intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivityForResult(intentScan, REQUEST_CODE);
        // Null tells the caller that no dialog was shown and the scan has started.
        return null;
    }

    /**
     * Starts the scanner; a subclass may start it from a fragment so that the fragment receives the
     * result.
     */
    protected void startActivityForResult(Intent intent, int code) {
        activity.startActivityForResult(intent, code);
    }

    private static String findTargetAppPackage(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the category the
        // intent carries.
        List<ResolveInfo> availableApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (availableApps != null && !availableApps.isEmpty()) {
            // When several apps match, the first one in the returned list is used.
            return availableApps.get(0).activityInfo.packageName;
        }
        return null;
    }

    private AlertDialog showDownloadDialog(final Context context, Localer localer) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);
        // localer is used without a check, so it must not be null whenever no scanner is
        // installed.
        downloadDialog.setTitle(localer.getString(L.BUTTON_SCAN_QR));
        downloadDialog.setMessage(localer.getString(L.ALERT_QRCODE_SCAN_MESSAGE));
        downloadDialog.setPositiveButton(localer.getString(L.LABEL_YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A market URI for BS_PACKAGE; an ActivityNotFoundException from starting it is
                // caught, and the tap then does nothing more.
                Uri uri = Uri.parse("market://details?id=" + BS_PACKAGE);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // Hmm, market is not installed
                }
            }
        });
        // No listener, so No only dismisses the dialog.
        downloadDialog.setNegativeButton(localer.getString(L.LABEL_NO), null);
        // show both displays the dialog and returns it, so the caller can dismiss it later.
        return downloadDialog.show();
    }

    /**
     * Reads the scan result from onActivityResult. The result is never null: a cancelled scan, or
     * a result for another request code, gives a result whose contents are null.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        // All three conditions must hold; a different request code, a cancelled scan or a missing
        // intent falls through to the empty result.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && intent != null) {
            String contents = intent.getStringExtra(RESULT);
            String formatName = intent.getStringExtra(RESULT_FORMAT);
            // Null when the scanner sent no raw bytes.
            byte[] rawBytes = intent.getByteArrayExtra(RESULT_BYTES);
            int intentOrientation = intent.getIntExtra(RESULT_ORIENTATION, Integer.MIN_VALUE);
            // Integer.MIN_VALUE is the default for an absent extra and maps to null, so a missing
            // orientation is told apart from any real angle.
            Integer orientation = intentOrientation == Integer.MIN_VALUE ? null : intentOrientation;
            String errorCorrectionLevel = intent.getStringExtra(RESULT_ERROR_CORRECTION_LEVEL);
            return new IntentResult(contents, formatName, rawBytes, orientation, errorCorrectionLevel);
        }
        // The no-argument result is returned instead of null, so callers can always read it
        // without a null check.
        return new IntentResult();
    }
}
