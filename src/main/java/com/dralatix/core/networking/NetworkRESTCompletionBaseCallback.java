package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.conference.attendees.event.NonExistentAttendeeEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;

import java.util.Map;

/**
 * NetworkRESTCompletionBaseCallback is the base callback for network requests. It extracts session
 * headers from the request response so they can be reused, and posts logout events for session errors.
 * Subclass this class and call super.done(..) if you want a default behavior when the call is complete,
 * so that the appropriate events are posted and all QMUserManager values are correctly saved.
 *
 */
public class NetworkRESTCompletionBaseCallback implements NetworkRESTCompletionCallback {

    private QMUserManager mUserManager;

    protected static final String ATTENDEE_NON_EXISTENT_EXCEPTION = "AttendeeNonExistentAuthenticationException";
    protected static final String EXPIRED_SESSION_TOKEN = "The X-QM-Session token is expired";
    protected static final String INVALID_SESSION_TOKEN = "The X-QM-Session token is invalid";
    protected static final String REQUIRED_SESSION_HEADER = "The X-QM-Session header is required";
    protected static final String DEVICE_ID_HEADER_REQUIRED = "The X-QM-DeviceId header is required";
    protected static final String DEVICE_TYPE_HEADER_REQUIRED = "The X-QM-DeviceType header is required";

    public NetworkRESTCompletionBaseCallback(QMUserManager userManager) {
        mUserManager = userManager;
    }

    /**
     * Extracts the X-QM-Session token and X-QM-Idle period out of the response headers and saves them to the QMUserManager.
     * If the request failed while the user is logged in, posts the matching logout event for known session errors.
     * @param responseException The {@link NetworkManagerException} that provides information about the error, NULL if request was successful
     * @return true if exception has been handled and requiring no further action, otherwise error message is passed back to calling block
     */
    @Override
    public boolean done(String response, QPRESTRequestResponse headers, NetworkManagerException responseException) {
        boolean handled = false;
        Map<String, String> responseHeaders = null;
        if (headers != null) {
            responseHeaders = headers.getResponseHeaders();
        }
        //save session values if the request succeeded and the session has not expired
        if (mUserManager != null && responseHeaders != null && responseException == null && !hasSessionExpired(mUserManager)) {
            //save token
            if (responseHeaders.containsKey("X-QM-Session")) {
                String sessionValue = responseHeaders.get("X-QM-Session");
                if (!TextUtils.isEmpty(sessionValue)) {
                    //session value exists save the token to user
                    mUserManager.setUserSessionToken(sessionValue);
                }
            }

            //save session idle period time out
            if (responseHeaders.containsKey("X-QM-Idle")) {
                final String idleTimeOutSeconds = responseHeaders.get("X-QM-Idle");
                if (!TextUtils.isEmpty(idleTimeOutSeconds)) {
                    // Long.valueOf throws NumberFormatException on a non-numeric header, which
                    // escapes done().
                    mUserManager.setQPSessionIdlePeriod(Long.valueOf(idleTimeOutSeconds));
                }
                // Last-seen is updated whenever the idle header is present, even if its value is
                // empty.
                mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
            }
        } else if (mUserManager != null && responseException != null) {

            // A null error message here throws a NullPointerException on the contains checks
            // below.
            String errorStr = responseException.getErrorMessage();

            //we detected an error, handle it if the user is logged in
            if (mUserManager.getUserLoggedIn()) {
                if (errorStr.contains(ATTENDEE_NON_EXISTENT_EXCEPTION)) {
                    //attendee was non existent, post NonExistentAttendeeEvent to log user out
                    NonExistentAttendeeEvent attendeeEvent = new NonExistentAttendeeEvent();
                    QMEventBus.getInstance().post(attendeeEvent);
                    handled = true;
                } else if (errorStr.contains(EXPIRED_SESSION_TOKEN) || errorStr.contains(INVALID_SESSION_TOKEN)
                        || errorStr.contains(DEVICE_ID_HEADER_REQUIRED) || errorStr.contains(DEVICE_TYPE_HEADER_REQUIRED)) {
                    IdleActivityEvent logoutEvent = new IdleActivityEvent();
                    QMEventBus.getInstance().post(logoutEvent);
                    handled = true;
                } else if (errorStr.contains(REQUIRED_SESSION_HEADER)) {
                    // The "*" argument separates a missing session header from an expired or
                    // invalid one; both post an IdleActivityEvent.
                    IdleActivityEvent logoutEvent = new IdleActivityEvent("*");
                    QMEventBus.getInstance().post(logoutEvent);
                    handled = true;
                }
            }
        }
        // Errors are only marked handled while the user is logged in; otherwise the caller gets
        // the error.
        return handled;
    }

    private boolean hasSessionExpired(QMUserManager userManager) {
        boolean hasExpired = false;
        long idleTimeOutSeconds = userManager.getQPSessionIdlePeriod();
        long userLastSeenMillis = userManager.getUserLastSeenMillis();

        // -1 means not set; either value unset means the session is never treated as expired.
        if (userManager.getUserLoggedIn() && idleTimeOutSeconds != -1L && userLastSeenMillis != -1L) {
            long now = System.currentTimeMillis();
            // The idle period is in seconds: 900 s with last seen at 1,000,000 ms expires at
            // 1,900,000 ms.
            long userExpires = userLastSeenMillis + (idleTimeOutSeconds * 1000);
            if (now > userExpires) {
                hasExpired = true;
            }
        }
        return hasExpired;
    }
}
