/*
 * Process-wide event bus built on one serialized RxJava PublishSubject. post pushes an event into
 * the subject. Each registered class has its own ofType subscription, whose Disposable is kept in
 * a map, and register or unregister swaps or disposes that Disposable under this object's lock.
 */
package com.dralatix.core.tools.bus;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * RxJava event bus keyed by event class: one consumer per event class. Registering again for a
 * class replaces the earlier consumer, and unregister(class) removes it. Events posted while no
 * consumer is registered for their class are dropped.
 */
public class RxBus {

    private static final String TAG = RxBus.class.getName();

    private static RxBus instance;

    /**
     * toSerialized lets several threads post at once; the subject never completes, so a
     * subscription ends only when it is disposed or its consumer fails.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Disposable> mSubscriptions = new HashMap<Class<?>, Disposable>();

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * The consumer runs on the posting thread.
     */
    public <T> void register(Class<T> eventClass, Consumer<T> onEvent) {
        // ofType passes every instance of the class, so an event of a subclass also reaches a
        // consumer registered for its superclass.
        subscribe(eventClass, mBus.ofType(eventClass).subscribe(onEvent, getErrorConsumer(eventClass)));
    }

    /**
     * The consumer runs on the given scheduler, for example AndroidSchedulers.mainThread().
     */
    public <T> void register(Class<T> eventClass, Scheduler scheduler, Consumer<T> onEvent) {
        // With observeOn, post returns before the consumer runs, and events still arrive in
        // posting order.
        subscribe(eventClass, mBus.ofType(eventClass).observeOn(scheduler).subscribe(onEvent, getErrorConsumer(eventClass)));
    }

    public synchronized void unregister(Class<?> eventClass) {
        Disposable disposable = mSubscriptions.remove(eventClass);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    private synchronized void subscribe(Class<?> eventClass, Disposable disposable) {
        // The new subscription already exists before this swap, so for a moment the old and the
        // new consumer can both receive the same event.
        Disposable previous = mSubscriptions.put(eventClass, disposable);
        if (previous != null) {
            previous.dispose();
        }
    }

    private Consumer<Throwable> getErrorConsumer(final Class<?> eventClass) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Once a consumer throws, RxJava disposes its subscription and calls this
                // consumer; the class stays in the map but gets no further events until it is
                // registered again.
                Log.e(TAG, "Consumer of " + eventClass.getName() + " failed", throwable);
            }
        };
    }
}
