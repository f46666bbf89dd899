/*
 * Contract for reporting a V2 analytics event about an object in a component, with its condition,
 * source element and optional extended data.
 */
package com.dralatix.conference.analytics.v2;

import java.util.Map;

public interface QMAnalyticsHelperV2 {

    public void reportV2Event(String targetComponent, String targetObjectId, String condition, String element);

    public void reportV2Event(String targetComponent, String targetObjectId, String condition, String element, Map<String, Object> extendedData);

}
