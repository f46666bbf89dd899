/*
 * Contract for deriving an app identifier and for fetching or refreshing a token object, with
 * fetch and refresh results delivered asynchronously through a callback.
 */
package com.dralatix.analytics.kinesis.network;

import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.quickstart.configuration.QMCallback;

public interface KinesisAnalyticsNetworkHelper {

    public String getUniqueAppIdentifier();
    public void getAWSToken(String uniqueAppIdentifier, QMCallback<QMACLToken> callback);
    void refreshAWSToken(String uniqueAppIdentifier, QMACLToken aclToken, QMCallback<QMACLToken> callback);
}
