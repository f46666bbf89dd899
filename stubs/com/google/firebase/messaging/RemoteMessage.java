/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging, which no
 * registry serves: a push message as its extras arrive.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A message from Firebase Cloud Messaging. */
public class RemoteMessage {
    private final Bundle mBundle;
    private Map<String, String> mData;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * The message's data payload: its string extras, less those the service itself sets
     * ("google.*", "gcm.*", "from", "message_type", "collapse_key").
     */
    public Map<String, String> getData() {
        if (mData == null) {
            Map<String, String> data = new HashMap<>();
            for (String key : mBundle.keySet()) {
                Object value = mBundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type")
                        && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
            mData = Collections.unmodifiableMap(data);
        }
        return mData;
    }

    /**
     * When the message was sent, in milliseconds since the epoch: the extra "google.sent_time"
     * (a long, or its digits), 0 where the message has none.
     */
    public long getSentTime() {
        Object sentTime = mBundle.get("google.sent_time");
        if (sentTime instanceof Long) {
            return (Long) sentTime;
        }
        if (sentTime instanceof String) {
            try {
                return Long.parseLong((String) sentTime);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
