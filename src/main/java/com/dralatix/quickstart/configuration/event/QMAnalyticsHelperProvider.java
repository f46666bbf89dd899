/*
 * Declares access to the v1 analytics helper, which takes no argument, and to a v2 helper obtained
 * for a specific component.
 */
package com.dralatix.quickstart.configuration.event;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticsHelperV2;
import com.dralatix.quickstart.configuration.QMComponent;

public interface QMAnalyticsHelperProvider {
	public QMAnalyticsHelper getQMAnalyticsHelper();
    public QMAnalyticsHelperV2 getQMAnalyticsHelperV2(QMComponent qmComponent);
}
