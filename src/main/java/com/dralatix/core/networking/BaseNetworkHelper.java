/*
 * Assembles the common request headers for REST calls from the user manager's tokens and the
 * analytics device ID, and offers a Builder that turns typed values into a string parameter map.
 * The constructor takes both collaborators from the event configuration once. Later header calls
 * then read whatever tokens the user manager holds at that moment.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNetworkHelper {

    protected QMQuickEvent mQuickEvent;
    public QMUserManager mUserManager;
    public QMAnalyticsHelper mAnalyticsHelper;

    public BaseNetworkHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mUserManager = mQuickEvent.getQMUserManager();
        mAnalyticsHelper = mQuickEvent.getQMAnalyticsHelper();
    }

    /**
     * Token headers are added only when the user manager exists and the token is non-empty. The
     * device type, device ID and user agent headers are added on every call.
     */
    public Map<String, String> getBaseQPHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        if (mUserManager != null) {
            String authToken = mUserManager.getUserAuthenticationToken();
            if (!TextUtils.isEmpty(authToken)) {
                headers.put("auth-token", authToken);
            }

            String userToken = mUserManager.getUserSessionToken();
            if (!TextUtils.isEmpty(userToken)) {
                headers.put("X-QM-Session", userToken);
            }
        }
        headers.put("X-QM-DeviceType", "Android");
        headers.put("X-QM-DeviceID", mAnalyticsHelper.getUDID());
        headers.put("User-Agent", "Android");

        return headers;
    }

    public class Builder {
        private Map<String, String> params;

        public Builder() {
            params = new HashMap<String, String>();
        }

        public Builder add(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder add(String key, int value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder add(String key, long value) {
            params.put(key, String.valueOf(value));
            return this;
        }

        public Builder add(String key, boolean value) {
            // Booleans are stored as "1" or "0", e.g. add("x", true) stores x=1.
            params.put(key, (value ? "1" : "0"));
            return this;
        }

        public Map<String, String> build() {
            // Returns the live map, so later add calls on the same Builder change a map already
            // handed out.
            return params;
        }
    }
}
