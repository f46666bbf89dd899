package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;

/**
 * Class for messages sent between client and server over the Authentication Service
 */
public abstract class AuthenticationServiceMessage extends ServiceMessage {

    /**
     * Returns the name of the service
     *
     * @return      name of the AuthenticationService
     */
    @Override
    public String getServiceName() {
        // Service name and version as one string; it must match the server's service name exactly,
        // or messages will not be routed.
        return "authenticationservice-1_0";
    }
}
