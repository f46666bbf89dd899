/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult of firebase-iid. The served firebase-iid
 * gets its token from Google's servers through Google Play services, which are not here (see
 * FirebaseInstanceId).
 */
package com.google.firebase.iid;

/** An instance ID with its registration token. */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
