/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of play-services-gcm, which no
 * registry serves (Google Cloud Messaging is shut down): it reads the type of a received message.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/** Google Cloud Messaging on the device. */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging sInstance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * The "message_type" extra of a received message (com.google.android.c2dm.intent.RECEIVE),
     * MESSAGE_TYPE_MESSAGE when it has none; null for any other intent.
     */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
