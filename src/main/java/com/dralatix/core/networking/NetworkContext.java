/*
 * Carries per-request options on top of a QMContext. All the fields are public and mutable, so a
 * helper sets them on a fresh instance before it sends the request.
 */
package com.dralatix.core.networking;

import com.dralatix.core.QMContext;

/**
 * What a network helper hands to {@link NetworkManagerInterface} with each request: the app key
 * (the app id of the {@link QMContext}, which every request must carry), whether a failed request
 * is to be cached for replay, and the callback key, attendee and locale stored with a cached request.
 */
public class NetworkContext extends QMContext {

    /**
     * When true, a request that fails offline or with a cacheable status is stored in the
     * webservice cache and replayed later.
     */
    public boolean cacheRequired = false;

    /**
     * Key posted back with QMCacheWebServiceSentEvent when a cached request is replayed.
     */
    public String callbackKey = "";

    /**
     * Attendee the request is made for; stored with a cached request.
     */
    public String attendeeId = "";

    /**
     * Locale the request is made for, if any.
     */
    public String locale;

    /**
     * Leaves every field at its default: no caching, an empty callback key and attendee id, and a
     * null locale.
     */
    public NetworkContext() {
    }
}
