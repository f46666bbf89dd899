/*
 * An LRU map from logger tag to logback Logger that evicts the least recently used entry beyond
 * 200 entries.
 */
package com.dralatix.core.tools.log;

import android.support.v4.util.LruCache;

import ch.qos.logback.classic.Logger;

public class QLLoggerCache extends LruCache<String, Logger> {

    private static int calculateCacheSize() {
        return 200;
    }

    private QLLoggerCache(int size) {
        super(size);
    }

    public QLLoggerCache() {
        this(calculateCacheSize());
    }
}
