/*
 * Stand-in for com.linkedin.platform.listeners.ApiListener of the LinkedIn Mobile SDK, which no
 * registry serves (see com.linkedin.platform.APIHelper).
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

/** Told how an API request ended. */
public interface ApiListener {
    void onApiSuccess(ApiResponse apiResponse);

    void onApiError(LIApiError liApiError);
}
