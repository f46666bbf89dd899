package com.dralatix.conference.analytics.event;

/**
 * Posted on the QMEventBus when a bulk analytics send failed.
 */
public class onAnalyticsReportFailure {
}
