/*
 * Internal message with two independent flags that start false. Each flag can only be switched on
 * through its mark method, and nothing here clears it again.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalAnonymousCheck extends InternalMessage {
    private boolean userAnonymous = false;
    private boolean projectAnonymous = false;

    public void markUserAnonymous() {
        userAnonymous = true;
    }

    public boolean getIsUserAnonymous() {
        return userAnonymous;
    }

    public void markProjectAnonymous() {
        projectAnonymous = true;
    }

    public boolean getIsProjectAnonymous() {
        return projectAnonymous;
    }
}
