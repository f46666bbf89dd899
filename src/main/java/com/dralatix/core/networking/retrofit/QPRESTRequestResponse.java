/*
 * Copies the status code and headers of a Retrofit response once, in the constructor, into fields
 * that callers read later. Headers whose name is null or empty are skipped. When a name repeats in
 * the list, the later value overwrites the earlier one in the map.
 */
package com.dralatix.core.networking.retrofit;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * What a REST callback learns of the HTTP response besides the body: its status and headers.
 * Headers are looked up by their exact name; when a header repeats, the last value wins.
 */
public class QPRESTRequestResponse {

    private final int mStatus;
    private final Map<String, String> mResponseHeaders = new HashMap<String, String>();

    public QPRESTRequestResponse(Response response) {
        mStatus = response.getStatus();
        List<Header> headers = response.getHeaders();
        // A response with no header list gives an empty map, never null.
        if (headers != null) {
            for (Header header : headers) {
                if (!TextUtils.isEmpty(header.getName())) {
                    mResponseHeaders.put(header.getName(), header.getValue());
                }
            }
        }
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Returns the map itself, not a copy, so changes a caller makes show in later calls.
     */
    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }
}
