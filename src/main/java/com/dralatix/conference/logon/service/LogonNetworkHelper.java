package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.Map;

public interface LogonNetworkHelper {
    /**
     * QP and SAML are the two log-on types; the name is sent as a request parameter, and SAML
     * log-ons ignore needChangePassword.
     */
    enum TYPE { QP, SAML }

    /**
     * This call will attempt to log on the attendee. The completion callback receives whether
     * the log on succeeded, or the network exception on failure.
     *
     * @param completionCallback
     * @param login
     * @param rawPassword - plain text
     * @param getPublicData - passed on to the log-on request
     * @param type - {@link TYPE#QP}, or {@link TYPE#SAML}
     * @param progressCallback
     */
    void logOn(QMCallback<Boolean> completionCallback, String login, String rawPassword, Boolean getPublicData,
               final LogonNetworkHelper.TYPE type, final QMCallback<Integer> progressCallback);

    /**
     * This call will attempt to log on the attendee. The completion callback receives whether
     * the log on succeeded, or the network exception on failure.
     *
     * @param completionCallback
     * @param login
     * @param rawPassword - plain text
     * @param getPublicData - passed on to the log-on request
     * @param type - {@link TYPE#QP}, or {@link TYPE#SAML}
     * @param progressCallback
     * @param requiredHeaders - Additional headers to send with the request.
     */
    void logOn(QMCallback<Boolean> completionCallback, String login, String rawPassword, Boolean getPublicData,
                      final LogonNetworkHelper.TYPE type, final QMCallback<Integer> progressCallback, Map<String, String> requiredHeaders);

    /**
     * Sends the logout RPC with the current authentication token; the callback gets true, or false
     * with the network exception.
     */
    void logOut(final Context context, QMCallback<Boolean> completionCallback);
}
