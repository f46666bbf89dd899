package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

/**
 * NetworkRESTCompletionCallback can be overridden to implement custom event handling when a RESTful call is complete.
 *
 */
public interface NetworkRESTCompletionCallback {
    /**
     * The logic to execute when a RESTful call is done, custom callback logic must be implemented.
     * @param response The String representation of the response body of the RESTful call
     * @param headers The response of the RESTful call, carrying the HTTP response headers
     * @param responseException The {@link NetworkManagerException} that provides information about the error, NULL if request was successful
     * @return true if exception has been handled and requiring no further action, otherwise error message is passed back to calling block
     */
    boolean done(String response, QPRESTRequestResponse headers, NetworkManagerException responseException);
}
