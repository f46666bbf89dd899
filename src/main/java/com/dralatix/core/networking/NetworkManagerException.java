/*
 * Exception that carries a message key plus optional response data, headers and parameters
 * describing a failed or cached network call. Fields left unset by the chosen constructor stay
 * null.
 */
package com.dralatix.core.networking;

import java.util.HashMap;
import java.util.Map;

public class NetworkManagerException extends Exception {

    private String responseData;
    private Map<String, String> responseHeaders;
    private Object[] responseParameters;
    /**
     * Holds the same string passed to super, exposed through getErrorMessage.
     */
    private String errorMsg;

    public NetworkManagerException(String errorMsg) {
        super(errorMsg);
        this.errorMsg = errorMsg;
    }

    public NetworkManagerException(String errorMsg, Map<String, String> responseHeaders) {
        super(errorMsg);
        this.errorMsg = errorMsg;
        this.responseHeaders = responseHeaders;
    }

    public NetworkManagerException(String errorMsg, String responseData) {
        super(errorMsg);
        this.errorMsg = errorMsg;
        this.responseData = responseData;
    }

    public NetworkManagerException(String errorMsg, String responseData, Object[] responseParameters) {
        super(errorMsg);
        this.errorMsg = errorMsg;
        this.responseData = responseData;
        this.responseParameters = responseParameters;
    }

    public String getResponseData() {
        return responseData;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Creates the header map the first time it is needed, then merges; for a key already present,
     * the new value replaces the old one.
     */
    public void addAllResponseHeaders(Map<String, String> headers) {
        if (responseHeaders == null) {
            responseHeaders = new HashMap<String, String>();
        }
        // A null headers argument throws NullPointerException from HashMap.putAll.
        responseHeaders.putAll(headers);
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    /**
     * Null unless the four-argument constructor was used, as on the cached-RPC path.
     */
    public Object[] getParams() {
        return responseParameters;
    }

}
