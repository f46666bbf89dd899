/*
 * Chainable logger: each key call returns a builder, and one call to d, i, w or e, optionally with
 * a Throwable, ends the chain at that level.
 */
package com.dralatix.core.tools.log;

/**
 * Logging builder returned by QL.with / QL.tag: add keys, then write one message at a level.
 */
public interface QLBuilder {

    QLBuilder key(String key);

    QLBuilder key(QL.LOG_KEY key);

    void d(String log);

    void d(String log, Throwable t);

    void i(String log);

    void i(String log, Throwable t);

    void w(String log);

    void w(String log, Throwable t);

    void e(String log);

    void e(String log, Throwable t);
}
