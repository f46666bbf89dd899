/*
 * Stand-in for com.linkedin.platform.errors.LIApiError of the LinkedIn Mobile SDK, which no
 * registry serves (see com.linkedin.platform.APIHelper).
 */
package com.linkedin.platform.errors;

/** Why an API request failed. */
public class LIApiError extends Exception {
    public LIApiError(String message, Throwable cause) {
        super(message, cause);
    }
}
