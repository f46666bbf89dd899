/*
 * Checks that RxBus keeps one consumer per event class: registering for StepEvent twice leaves
 * only the second, a post of another class reaches neither, and unregistering by class stops
 * delivery.
 */
package com.dralatix.core.tools.bus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class StepEvent {
    }

    static class OtherEvent {
    }

    /**
     * Builds a consumer that appends name to calls on each StepEvent, so the list shows both which
     * consumer ran and how many times.
     */
    private static Consumer<StepEvent> recordInto(final List<String> calls, final String name) {
        return new Consumer<StepEvent>() {
            @Override
            public void accept(StepEvent event) {
                calls.add(name);
            }
        };
    }

    @Test
    public void aSecondRegistrationForAClassReplacesTheFirst() {
        // a start-up step registers its consumer each time it runs; the chain must go on once
        List<String> calls = new ArrayList<>();
        RxBus.getInstance().register(StepEvent.class, recordInto(calls, "first"));
        RxBus.getInstance().register(StepEvent.class, recordInto(calls, "second"));

        // OtherEvent has no consumer, so posting it first shows that a post of an unregistered
        // class adds nothing to calls.
        RxBus.getInstance().post(new OtherEvent());
        RxBus.getInstance().post(new StepEvent());
        assertEquals(1, calls.size());
        assertEquals("second", calls.get(0));

        RxBus.getInstance().unregister(StepEvent.class);
        RxBus.getInstance().post(new StepEvent());
        assertEquals(1, calls.size());
    }
}
