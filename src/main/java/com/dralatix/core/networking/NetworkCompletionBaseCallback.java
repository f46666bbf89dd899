/*
 * Applies session bookkeeping shared by network callbacks and reports whether it dealt with an
 * error itself. On a success with headers and a live session, it stores a refreshed session token
 * and idle period from the response headers and stamps the last-seen time. On an error for a
 * logged-in user, it matches known server messages and posts an event on the app bus. In that case
 * it returns true so subclasses can skip their own error reporting.
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.conference.attendees.event.NonExistentAttendeeEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.logoutmanagement.event.IdleActivityEvent;
import com.dralatix.core.tools.bus.QMEventBus;

import java.util.HashMap;

public abstract class NetworkCompletionBaseCallback implements NetworkCompletionCallback {

	/**
	 * These are matched with contains, so surrounding text in the server message still matches.
	 */
	protected static final String ATTENDEE_NON_EXISTENT_EXCEPTION = "AttendeeNonExistentAuthenticationException";
	protected static final String INVALID_SESSION_TOKEN = "The X-QM-Session token is invalid";
	protected static final String EXPIRED_SESSION_TOKEN = "The X-QM-Session token is expired";
	protected static final String DEVICE_ID_HEADER_REQUIRED = "The X-QM-DeviceId header is required";
	protected static final String DEVICE_TYPE_HEADER_REQUIRED = "The X-QM-DeviceType header is required";
	protected static final String REQUIRED_SESSION_HEADER = "The X-QM-Session header is required";
    private QMUserManager mUserManager;

    public NetworkCompletionBaseCallback(QMUserManager userManager) {
        this.mUserManager = userManager;
    }

    @Override
    public boolean done(HashMap<String, String> headers, String result, NetworkManagerException e) {
        boolean exceptionHandled = false;

        // Once the session has expired locally, headers are ignored, so a late response cannot
        // refresh the token or the last-seen time.
        if (mUserManager != null && headers != null && e == null &&
                !hasSessionExpired(mUserManager)) {
            String token;
            if (headers.containsKey("X-QM-Session")) {
                token = headers.get("X-QM-Session");
                if (!TextUtils.isEmpty(token)) {
                    mUserManager.setUserSessionToken(token);
                }
            }
            if (headers.containsKey("X-QM-Idle")) {
                String idle = headers.get("X-QM-Idle");
                if (!TextUtils.isEmpty(idle)) {
                    // The idle value is read as seconds, as hasSessionExpired converts it.
                    // Last-seen is stamped whenever the header is present, even when it is empty.
                    mUserManager.setQPSessionIdlePeriod(Long.valueOf(idle));
                }
                mUserManager.setUserLastSeenMillis(System.currentTimeMillis());
            }
        } else if (mUserManager != null && e != null) {
            String message = e.getErrorMessage();

            // Errors for logged-out users, or with unmatched messages, return false and are left
            // to the caller.
            if (mUserManager.getUserLoggedIn()) {
                if (message.contains(ATTENDEE_NON_EXISTENT_EXCEPTION)) {
                    QMEventBus.getInstance().post(new NonExistentAttendeeEvent());
                    exceptionHandled = true;
                } else if (message.contains(EXPIRED_SESSION_TOKEN) ||
                        message.contains(INVALID_SESSION_TOKEN) ||
						message.contains(DEVICE_ID_HEADER_REQUIRED) ||
						message.contains(DEVICE_TYPE_HEADER_REQUIRED)) {
                    //handle expired or invalid session token and missing device headers
                    QMEventBus.getInstance().post(new IdleActivityEvent());
                    exceptionHandled = true;

                } else if (message.contains(REQUIRED_SESSION_HEADER)) {
                    QMEventBus.getInstance().post(new IdleActivityEvent("*"));
                    exceptionHandled = true;
                }

            }

        }
        return exceptionHandled;
    }

    /**
     * Expired only when the user is logged in, both stored values are set (-1 means unset), and
     * now is past last-seen plus the idle period. E.g. last seen at 10,000 ms with an idle period
     * of 60 s expires after 70,000 ms.
     */
    private boolean hasSessionExpired(QMUserManager userManager) {
        boolean expired = false;

        long idlePeriod = userManager.getQPSessionIdlePeriod();
        long userLastSeen = userManager.getUserLastSeenMillis();

        if (userManager.getUserLoggedIn() && idlePeriod != -1 && userLastSeen != -1) {
            long currentTime = System.currentTimeMillis();

            //server idle is in seconds, convert to millis
            long calculatedIdle = userLastSeen + 1000 * idlePeriod;

            //check if the idle period has ended
            if (currentTime > calculatedIdle) {
                expired = true;
            }
        }

        return expired;
    }

}
