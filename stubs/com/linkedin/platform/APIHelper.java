/*
 * Stand-in for com.linkedin.platform.APIHelper of the LinkedIn Mobile SDK, which no registry
 * serves (LinkedIn has withdrawn it). A request needs the access token of a signed-in user; with
 * no session (see LISessionManager) every request fails at once, as the SDK fails it.
 */
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

/** Calls the LinkedIn REST API for the signed-in user. */
public class APIHelper {
    private static APIHelper sInstance;

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APIHelper();
        }
        return sInstance;
    }

    /** GETs the URL; the listener is told of the response or of the error. */
    public void getRequest(Context context, String url, ApiListener apiListener) {
        // With a session, this stub sends nothing and never calls the listener; the SDK performs
        // the GET.
        if (!LISessionManager.getInstance(context).hasValidSession()) {
            apiListener.onApiError(new LIApiError("Not signed in to LinkedIn: no access token for "
                    + url, null));
        }
    }
}
