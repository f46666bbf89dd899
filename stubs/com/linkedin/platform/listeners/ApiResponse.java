/*
 * Stand-in for com.linkedin.platform.listeners.ApiResponse of the LinkedIn Mobile SDK, which no
 * registry serves (see com.linkedin.platform.APIHelper).
 */
package com.linkedin.platform.listeners;

import org.json.JSONException;
import org.json.JSONObject;

/** The response to an API request. */
public class ApiResponse {
    private final String mResponseData;

    public ApiResponse(String responseData) {
        mResponseData = responseData;
    }

    /** The response body as JSON; null when it is not a JSON object. */
    public JSONObject getResponseDataAsJson() {
        if (mResponseData == null) {
            return null;
        }
        try {
            return new JSONObject(mResponseData);
        } catch (JSONException e) {
            return null;
        }
    }
}
