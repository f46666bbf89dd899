/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId of firebase-iid. The served firebase-iid
 * (21.1.0) needs a FirebaseApp set up with the project's Google keys, and asks Google Play
 * services on the device for the token, which gets it from Google's servers. Neither is here, so
 * the token request fails as it does on a device without the instance ID service.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/** The app's Firebase instance ID and registration token. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Fails with IOException("MISSING_INSTANCEID_SERVICE"): no instance ID service is here. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("MISSING_INSTANCEID_SERVICE"));
    }
}
