/*
 * Holds the result that getOptInFromWebservice hands to its callback. The constructor sets only
 * the submitted flag and the raw string. The two verdict flags keep their defaults until the
 * helper calls the setters, so the helper must set them before the callback runs.
 */
package com.dralatix.conference.optin.service;

import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;

/**
 * The reply to the opt-in GET: the raw result string, whether the user has already submitted the
 * opt-in, and the helper's verdict on the reply (valid data, or a bad request), which the helper
 * sets from the REST response's status. Both flags start false.
 */
public class QPRESTResponseWrapper {

    private boolean mHasSubmitted;
    private String mResultString;
    private boolean mHasValidData;
    private boolean mIsBadRequest;

    public QPRESTResponseWrapper(boolean hasSubmitted, String resultString, QPRESTRequestResponse requestResponse) {
        mHasSubmitted = hasSubmitted;
        mResultString = resultString;
    }

    /**
     * This flag comes from the server reply itself and cannot change after construction, unlike
     * the two verdict flags below.
     */
    public boolean getHasSubmitted() {
        return mHasSubmitted;
    }

    public String getResultString() {
        return mResultString;
    }

    public boolean hasValidData() {
        return mHasValidData;
    }

    public void setHasValidData(boolean hasValidData) {
        mHasValidData = hasValidData;
    }

    public boolean hasBadRequest() {
        return mIsBadRequest;
    }

    public void setIsBadRequest(boolean isBadRequest) {
        mIsBadRequest = isBadRequest;
    }
}
