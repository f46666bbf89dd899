package com.dralatix.conference.speakouts.service.rpc;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Speakout calls that go through the RPC endpoint rather than the speakouts REST path.
 */
public interface SpeakOutsRPCNetworkHelper {

    /**
     * Reports a speakout as inappropriate.
     *
     * @param speakOutId id of the speakout
     * @param callback gets the speakout id, with the exception when the report failed
     */
    void reportPost(String speakOutId, QMCallback<String> callback);
}
