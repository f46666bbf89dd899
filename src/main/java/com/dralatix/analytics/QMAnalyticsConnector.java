/*
 * Callers choose a data source type, massage each event for it, record it, then trigger a send.
 * Implementations keep the current type between these calls.
 */
package com.dralatix.analytics;

/**
 * An analytics engine the quick event reports through. Callers hand it the data of one event to
 * record, then ask it to send; what the parameters of sendData are depends on the data source
 * type (see {@link com.dralatix.conference.analytics.engine.QMQPConnector}).
 */
public interface QMAnalyticsConnector {

    /**
     * The analytics data sources: V1 rows stored and sent in bulk, V2 events sent as they occur.
     */
    public static enum AnalyticsType {
        V1, V2
    }

    /**
     * @return the data source type that recordData and sendData work with now
     */
    AnalyticsType determineV1orV2DataSource();

    /**
     * Sets the type that later record and send calls use.
     */
    void setDataSourceType(AnalyticsType type);

    /**
     * Turns the data of one event of the given type into what this connector records.
     */
    Object massageData(AnalyticsType type, Object dataToMassage);

    /**
     * Variadic, so each implementation picks out the arguments it understands.
     */
    void sendData(Object... parameters);

    void recordData(Object data);
}
