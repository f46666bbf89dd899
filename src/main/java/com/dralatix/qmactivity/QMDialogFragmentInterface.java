/*
 * Getters a dialog fragment provides for its start-up analytics report: component name, view key,
 * parameters, and the switch that turns the report on.
 */
package com.dralatix.qmactivity;

/**
 * What a QMDialogFragment tells about the analytics it reports when it starts.
 */
public interface QMDialogFragmentInterface {

    String getComponentAnalyticsName();

    String getAnalyticsViewKey();

    String[] getAnalyticsParams();

    /**
     * @return true when the dialog reports analytics on start
     */
    boolean shouldReportAnalytics();
}
