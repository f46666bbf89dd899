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

    public static synchronized QMEventBus getInstance() {
        if (instance == null) {
            instance = new QMEventBus();
        }
        return instance;
    }
}
