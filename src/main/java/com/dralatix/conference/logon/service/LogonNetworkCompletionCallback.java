package com.dralatix.conference.logon.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;

/**
 * The NetworkCompletionCallback used by the {@link LogonNetworkHelper} for log-on requests;
 * it keeps the log-on type of the request.
 */
public class LogonNetworkCompletionCallback extends NetworkCompletionBaseCallback {

    /**
     * Kept so the response handler can read the log-on type through getType().
     */
    private LogonNetworkHelper.TYPE type;

    LogonNetworkCompletionCallback(QMUserManager userManager, LogonNetworkHelper.TYPE type) {
        super(userManager);
        this.type = type;
    }

    LogonNetworkHelper.TYPE getType() {
        return type;
    }

}
