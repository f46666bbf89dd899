/*
 * Declares how an analytics connector is stored and retrieved, and how a Kinesis network helper is
 * obtained for a given token.
 */
package com.dralatix.quickstart.configuration.event;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.analytics.kinesis.QMACLToken;
import com.dralatix.analytics.kinesis.network.KinesisAnalyticsNetworkHelper;

public interface QMAnalyticsEngineProvider {
    void setAnalyticsConnector(QMAnalyticsConnector connector);
    QMAnalyticsConnector getAnalyticsConnector();
    KinesisAnalyticsNetworkHelper getKinesisAnalyticsNetworkHelper(QMACLToken token);
}
