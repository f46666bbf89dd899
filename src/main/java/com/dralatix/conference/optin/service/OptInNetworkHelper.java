package com.dralatix.conference.optin.service;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Set;

/**
 * Opt-in calls to the event server's REST "optin" endpoint.
 */
public interface OptInNetworkHelper {

    /**
     * Fetches the opt-in for the selected locale; the callback gets the raw reply wrapped with
     * whether the user has submitted it and whether the data is valid or the request bad.
     */
    void getOptInFromWebservice(QMCallback<QPRESTResponseWrapper> callback);

    /**
     * Sends the fetched opt-in back with the statements whose ids are in the set marked as opted.
     */
    void saveOptInSelection(QMCallback<Boolean> callback, String restCallResultString, Set<String> optedStatementIDs);
}
