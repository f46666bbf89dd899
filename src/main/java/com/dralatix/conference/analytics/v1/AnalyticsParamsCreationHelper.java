/*
 * Builds the analytics payload from the rows stored under one session id.
 */
package com.dralatix.conference.analytics.v1;

public interface AnalyticsParamsCreationHelper {

	public abstract AnalyticsParams getAnalyticsParamsList(String sessionId, String appID, String UDID, String attendeeId);
}
