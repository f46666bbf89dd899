/*
 * Keeps the handlers in a map guarded by this object's lock. Each notify takes a snapshot of the
 * handlers under that lock and then posts to them without holding it. Handlers receive messages in
 * the order their keys were first registered.
 */
package com.dralatix.core.pattern.observer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the registered Handlers by key. Messages are queued on each Handler's own looper, so they
 * are handled later on that thread, not inside notifyObservers.
 */
public class ObserverableSubjectImpl implements ObservableSubject {

    /**
     * LinkedHashMap keeps first-insertion order: registering again under an existing key swaps the
     * handler but leaves the key in its old place.
     */
    private final Map<Object, Handler> mObservers = new LinkedHashMap<Object, Handler>();

    @Override
    public synchronized void registerObserver(Object key, Handler handler) {
        mObservers.put(key, handler);
    }

    @Override
    public synchronized void unRegisterObserver(Object key) {
        mObservers.remove(key);
    }

    /**
     * Clears every key; this is not part of the interface.
     */
    public synchronized void removeAllObservers() {
        mObservers.clear();
    }

    @Override
    public void notifyObservers() {
        for (Handler handler : getObservers()) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void notifyObservers(int message, Object obj) {
        for (Handler handler : getObservers()) {
            // obtainMessage draws the Message from the shared pool and targets it at this handler;
            // every handler's message carries the same obj instance.
            Message msg = handler.obtainMessage(message, obj);
            handler.sendMessage(msg);
        }
    }

    /**
     * A copy, so a handler may register or unregister while observers are notified.
     */
    private synchronized List<Handler> getObservers() {
        return new ArrayList<Handler>(mObservers.values());
    }
}
