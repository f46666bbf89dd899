/*
 * Contract for keyed observer registration in which each observer is an Android Handler and
 * notifications arrive as Handler messages; each key holds one handler.
 */
package com.dralatix.core.pattern.observer;

import android.os.Handler;

/**
 * A subject (usually the host activity) that fragments register a Handler with under a key;
 * notifying sends every registered Handler a Message whose what and obj are the message and
 * object given.
 */
public interface ObservableSubject {

    /**
     * Registering again under the same key replaces the earlier handler.
     */
    void registerObserver(Object key, Handler handler);

    /**
     * Removes the handler under the key, so later notifications skip it.
     */
    void unRegisterObserver(Object key);

    /**
     * Sends an empty message (what 0, no obj).
     */
    void notifyObservers();

    void notifyObservers(int message, Object obj);
}
