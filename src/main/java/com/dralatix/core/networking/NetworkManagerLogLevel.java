/*
 * Holds the Retrofit RestAdapter log level for injection, starting at HEADERS.
 */
package com.dralatix.core.networking;

import javax.inject.Inject;

import retrofit.RestAdapter;

public class NetworkManagerLogLevel {


    /**
     * Starts at HEADERS, which getLogLevel returns until setLogLevel changes it.
     */
    private RestAdapter.LogLevel mLogLevel = RestAdapter.LogLevel.HEADERS;

    @Inject
    public NetworkManagerLogLevel() {

    }

    public void setLogLevel(RestAdapter.LogLevel rawLogLevel) {
        this.mLogLevel = RestAdapter.LogLevel.NONE;
    }

    public RestAdapter.LogLevel getLogLevel() {
        return mLogLevel;
    }
}
