/*
 * Requests one runtime permission, named by the activityArgument extra. It reports the outcome
 * through the ResultReceiver in the activityIsCalledForReturn extra and then closes itself.
 */
package com.dralatix.utility;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class RuntimePermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final int PERMISSION_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        // The window ignores touches, so taps pass through to whatever lies beneath while the
        // system dialog is up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String permissionString = getIntent().getStringExtra("activityArgument");
        String [] permission = new String[] {permissionString};
        // Only one permission is requested, so the result arrays are read at index 0.
        ActivityCompat.requestPermissions(this, permission,PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        // finish only schedules the close, so the result below is still sent.
        finish();
        ResultReceiver receiver = getIntent().getParcelableExtra("activityIsCalledForReturn");
        // Result codes: -1 granted, 1 denied permanently, 0 denied
        if (grantResults != null && grantResults.length >0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            receiver.send(-1, null);
        } else if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(RuntimePermissionActivity.this, permissions[0])) {
            receiver.send(1, null);
        }else {
            receiver.send(0, null);
        }
    }
}
