/*
 * Checks that the QMEventBus singleton hands a String event to a registered subscriber on the
 * thread that posted it, and that unregistering stops delivery. Receiver records each event and
 * the delivering thread, and the test compares them after joining the worker.
 */
package com.dralatix.core.tools.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QMEventBusTest {

    /**
     * Keeps every String it receives and the thread of the latest delivery; the test reads both
     * only after join, which orders the worker's writes before those reads.
     */
    static class Receiver {
        final List<String> received = new ArrayList<>();
        Thread thread;

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void deliversOnThePostingThreadAndStopsAfterUnregister() throws Exception {
        final QMEventBus bus = QMEventBus.getInstance();
        assertSame(bus, QMEventBus.getInstance());
        Receiver receiver = new Receiver();
        bus.register(receiver);

        // download progress is posted from worker threads; Otto's main-thread check must not apply
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                bus.post("progress");
            }
        });
        worker.start();
        worker.join();
        assertEquals(1, receiver.received.size());
        // Sameness with the worker shows the handler ran inside post on the worker itself, not
        // later on another thread.
        assertSame(worker, receiver.thread);

        bus.unregister(receiver);
        bus.post("after");
        assertEquals(1, receiver.received.size());
        // an event torn down twice unregisters twice: the second finds nothing to take off
        bus.unregister(receiver);
    }
}
