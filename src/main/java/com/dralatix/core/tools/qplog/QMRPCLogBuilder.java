/*
 * Fluent builder contract: the setters return a builder so that calls chain, and the getters give
 * back what the setters stored, for the sender to read.
 */
package com.dralatix.core.tools.qplog;

/**
 * Builds log entries for the server's logError RPC: begin() starts an entry, the setters fill it,
 * and log() sends every entry begun since the last log().
 */
public interface QMRPCLogBuilder {

    /**
     * System codes sent as the errorComponent of an entry.
     */
    enum RPC_LOG_SYSTEM_KEYS {
        Unknown,
        DatabaseUpdate,
        JSONUpdate
    }

    QMRPCLogBuilder begin();

    QMRPCLogBuilder systemCode(RPC_LOG_SYSTEM_KEYS systemCode);

    QMRPCLogBuilder errorNumber(String errorNumber);

    QMRPCLogBuilder logMessage(String logMessage);

    QMRPCLogBuilder logDetails(String logDetails);

    void log();

    String getSystemCode();

    /**
     * Returns the value set through errorNumber.
     */
    String getMessageNumber();

    String getLogMessage();

    String getLogDetails();
}
