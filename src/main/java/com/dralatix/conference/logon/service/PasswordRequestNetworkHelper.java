/*
 * A single-method contract whose result goes to the Boolean completion callback instead of being
 * returned, with isPasswordReset choosing between the two kinds of request.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Network call asking the server to send a user a password, or a password reset to unlock the
 * account.
 */
public interface PasswordRequestNetworkHelper {
    void requestPassword(QMCallback<Boolean> completionCallback, String email, boolean isPasswordReset);
}
