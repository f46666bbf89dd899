/*
 * A single getter, queried for the current log level.
 */
package com.dralatix.core.tools.log;

/**
 * Supplies the log level (one of QL.LOG_LEVEL_*) that decides which messages are written.
 */
public interface QMLoggerLevelProvider {
    int getLogLevel();
}
