package com.dralatix.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dralatix.utility.TextUtility;

/**
 * Hands GCM broadcasts to GCMIntentService while holding a wake lock that the service releases
 * when done.
 */
@Deprecated
public class QMGCMBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * Gets the class name of the intent service that will handle GCM messages.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), getGCMIntentServiceClassName(context));
        // Only c2dm RECEIVE broadcasts are marked type 0, which is the only type the service saves
        // to history.
        if (TextUtility.equals(intent.getAction(), "com.google.android.c2dm.intent.RECEIVE")) {
            intent.putExtra("type", 0);
        }
        // Start the service.
        android.support.v4.content.ContextCompat.startForegroundService(context, (intent.setComponent(comp)));
        // Marks an ordered broadcast as handled; unordered broadcasts do not allow a result code.
        if (isOrderedBroadcast()){
            setResultCode(Activity.RESULT_OK);
        }
    }
}
