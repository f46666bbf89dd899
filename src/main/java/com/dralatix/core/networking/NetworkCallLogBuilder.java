/*
 * Collects key/value entries for one network call and writes log lines tagged as a request or a
 * response, with an arrow marking the direction. log writes a header line and a footer line naming
 * the URL, under a tag built from the log key plus "-Retrofit".
 */
package com.dralatix.core.networking;

import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.util.ArrayList;

public class NetworkCallLogBuilder {

    final static String NETWORK_CALL_OUTBOUND_PREFIX = "--->";
    final static String NETWORK_CALL_INBOUND_PREFIX = "<---";
    boolean isOutboundCall = false;
    String url;
    QMContext mQMContext;
    private ArrayList<NetworkLogKeyValue> logKeyValues;

    public NetworkCallLogBuilder(QMContext qmContext, String url, boolean isOutboundCall) {
        this.isOutboundCall = isOutboundCall;
        this.url = url;
        mQMContext = qmContext;
        logKeyValues = new ArrayList<NetworkLogKeyValue>();
    }

    /**
     * Entries with an empty or null key are dropped; the value may be null.
     */
    public void logValueSameLine(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            NetworkLogKeyValue logKeyValue = new NetworkLogKeyValue(key, value, false);
            logKeyValues.add(logKeyValue);
        }
    }

    /**
     * Same as logValueSameLine, but flags the entry to go on its own line.
     */
    public void logValueSeparateLine(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            NetworkLogKeyValue logKeyValue = new NetworkLogKeyValue(key, value, true);
            logKeyValues.add(logKeyValue);
        }
    }

    public void log() {
        String startPrefix;
        String callTypeString;
        if (isOutboundCall) {
            startPrefix = NETWORK_CALL_OUTBOUND_PREFIX;
            callTypeString = QL.LOG_KEY.NetworkRequest.name();
        } else {
            startPrefix = NETWORK_CALL_INBOUND_PREFIX;
            callTypeString = QL.LOG_KEY.NetworkResponse.name();
        }

        callTypeString = callTypeString + "-Retrofit";

        // E.g. an outbound call to u logs "---> HTTP u" and then "---> END HTTP u" under the tag
        // NetworkRequest-Retrofit.
        QL.tag(mQMContext, callTypeString).i(String.format("%s HTTP %s", startPrefix, url));

        //footer
        QL.tag(mQMContext, callTypeString).i(String.format("%s END HTTP %s", startPrefix, url));
    }

    /**
     * Holds one key/value entry and whether it belongs on its own line.
     */
    class NetworkLogKeyValue {

        String key;
        String value;
        boolean separateLine = false;

        public NetworkLogKeyValue(String key, String value, boolean separateLine) {
            this.key = key;
            this.value = value;
            this.separateLine = separateLine;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public boolean isSeparateLine() {
            return separateLine;
        }
    }

}
