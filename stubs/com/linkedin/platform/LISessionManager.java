/*
 * Stand-in for com.linkedin.platform.LISessionManager of the LinkedIn Mobile SDK, which no
 * registry serves (LinkedIn has withdrawn it). Signing in to LinkedIn cannot happen here, so the
 * stand-in answers as for a user who has not signed in: there is never a session.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The LinkedIn session of the app's user. */
public class LISessionManager {
    private static LISessionManager sInstance;

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LISessionManager();
        }
        return sInstance;
    }

    /** Signs out; with no sign-in there is no session to end. */
    public void clearSession() {
    }

    /** Takes the result of the LinkedIn sign-in screen, which is never started here. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** A session with an access token exists only after a sign-in. */
    boolean hasValidSession() {
        return false;
    }
}
