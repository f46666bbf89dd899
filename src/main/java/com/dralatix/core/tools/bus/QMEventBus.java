/*
 * Process-wide Otto bus, created lazily by the first getInstance call, with thread checks turned
 * off and with an unregister that accepts objects that are not registered.
 */
package com.dralatix.core.tools.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The application's Otto event bus. One instance is shared by the whole process. Any thread may
 * register and post, and subscribers run on the posting thread, so handlers that touch views move
 * to the UI thread themselves.
 */
public class QMEventBus extends Bus {

    private static QMEventBus instance;

    private QMEventBus() {
        super(ThreadEnforcer.ANY);
    }

    /**
     * Synchronized so that two threads calling at once still share one bus.
     */
    public static synchronized QMEventBus getInstance() {
        if (instance == null) {
            instance = new QMEventBus();
        }
        return instance;
    }

    /**
     * An object that is not registered (one torn down a second time) is left as it is: tearDown
     * is called more than once, where Otto's unregister would throw "Missing event handler".
     */
    @Override
    public void unregister(Object object) {
        try {
            // Otto throws IllegalArgumentException for an object with no registered handlers; any
            // other IllegalArgumentException from this call is swallowed as well.
            super.unregister(object);
        } catch (IllegalArgumentException notRegistered) {
            // nothing to take off the bus
        }
    }
}
